package app.screens

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.cory.texarkanacollege.R
import p3.AppNewsClickListener
import p3.AppSettingsClickListener
import p3.BackupClickListener
import p3.CampusMapClickListener
import p3.ClassSettingsClickListener
import p3.DeleteDataClickListener
import p3.GradeSettingsClickListener
import p3.ManageLinksClickListener
import p3.SocialMediaClickListener
import p3.VersionInfoClickListener

/**
 * This fragment is used to display the settings that can be changed for the app
 * These settings include the following:
 *
 * - Changing the appearance (night mode, etc)
 * - Changing the general settings of the app
 * - Changing the classSettings of the app
 * - Changing the gradeSettings settings
 * - Changing the assignmentSettings settings
 * - Turning on the experimental features
 * - Visiting the campus map
 *
 *
 * The fragment extends off of Fragment
 */
class SettingsFragment : Fragment() {


    /**
     * This method inflates the view and returns it
     * The only thing that is inflated is the settingsLayout
     *
     * @param inflater the inflater that inflates the view
     * @param container the container of the views
     * @param savedInstanceState the bundle containing data from the last instance
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The theme is applied to the activity before inflating, so the inflated views pick up the
        // chosen style. Stored value 1 forces dark, 0 forces light, and 2 (also the default when
        // nothing is stored) follows the system night mode.
        val SP = requireContext().getSharedPreferences("file", Context.MODE_PRIVATE)
        if (SP.getInt("darkThemeData", 2) == 1) {
            activity?.setTheme(R.style.Dark)
        } else if (SP.getInt("darkThemeData", 2) == 0) {
            activity?.setTheme(R.style.Theme_MyApplication)
        } else if (SP.getInt("darkThemeData", 2) == 2) {
            // Only the night bits of uiMode are compared; an undefined night mode falls back to
            // the dark style. Any stored value other than 0, 1 or 2 sets no theme at all.
            when (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
                Configuration.UI_MODE_NIGHT_NO -> activity?.setTheme(R.style.Theme_MyApplication)
                Configuration.UI_MODE_NIGHT_YES -> activity?.setTheme(R.style.Dark)
                Configuration.UI_MODE_NIGHT_UNDEFINED -> activity?.setTheme(R.style.Dark)
            }
        }

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_settings, container, false)
    }

    /**
     * This method is called when the settings view has been created
     * This method is used to create click listeners on each setting category button
     *
     * @param view the recently created settings view
     * @param savedInstanceState the bundle containing the data from last instance if there is one
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        /*
        This is the appearanceSettings setting
        This setting allows for a change of the app appearance (light mode, dark mode, system theme)
         */
        val appearanceLayout =
            view.findViewById<ConstraintLayout>(R.id.constraintAppearance)
        // The appearance row is null-checked, unlike the app, class and grade rows below, which
        // are dereferenced directly and would throw if the layout lacked them.
        if (appearanceLayout != null) {
            //on click listener on appearance setting
            appearanceLayout.setOnClickListener(
                AppearanceClickListener(
                    this,
                    4
                )
            )
        } //end of appearance?.setOnClickListener

        //general settings on click listener
        val appLayout =
            view.findViewById<ConstraintLayout>(R.id.constraintAppSettings)
        appLayout.setOnClickListener(
            AppSettingsClickListener(
                this,
                4
            )
        ) //end of generalSettingsLayout.setClickListener

        //classSettings settings on click listener
        val classLayout =
            view.findViewById<ConstraintLayout>(R.id.constraintClassSettings)
        classLayout.setOnClickListener(
            ClassSettingsClickListener(
                this,
                3
            )
        ) //end of classSettingsLayout.setClickListener

        //gradeSettings settings on click listener
        val gradeLayout =
            view.findViewById<ConstraintLayout>(R.id.constraintGradeSettings)
        gradeLayout.setOnClickListener(
            GradeSettingsClickListener(
                this,
                2
            )
        ) //end of gradeSettingsLayout.setClickListener

        val assignmentLayout =
            view.findViewById<ConstraintLayout>(R.id.constraintAssignmentSettings)
        //assignment settings on click listener
        assignmentLayout?.setOnClickListener(
            NavigationClickListener(
                this,
                1
            )
        ) //end of assignmentSettingsLayout.setClickListener

        /*
        This is the experimental settings on click listener
         */
        val experimentalLayout =
            view.findViewById<ConstraintLayout?>(R.id.constraintExperimental)

        //variable experimental card view for changing visibility
        val experimentalCard = view.findViewById<CardView>(R.id.cardViewExperimental)

        /*
        Check that user is running an android version that is compatible with this setting (Android 10 or newer)
        If incompatible, set the visibility of the setting to gone for user view
         */
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // Below Android 10 the experimental card is hidden, but a click listener is still set
            // on its inner layout when that layout exists.
            if (experimentalCard != null) {
                experimentalCard.visibility = View.GONE
            }
        }

        //If there is an experimental settings button, create a click listener for it
        experimentalLayout?.setOnClickListener(
            ExperimentalClickListener(
                this,
                1
            )
        )

        /* Campus news! */
        val campusNewsLayout = view.findViewById<ConstraintLayout>(R.id.constraintCampusNews)
        val campusNewsCard = view.findViewById<CardView?>(R.id.cardViewCampusNews)

        val sharedPreferences =
            requireContext().getSharedPreferences("file", Context.MODE_PRIVATE)

        val campusNewsVisible = sharedPreferences.getBoolean("campus_news_visible", true)

        // The campus news card is shown unless the stored flag is explicitly false; a missing key
        // counts as visible. When hidden, the card must exist in the layout or the non-null
        // assertion throws.
        if(!campusNewsVisible) {
            campusNewsCard!!.visibility = View.GONE
        }

        //If there is a settings button for the campus news feature, create a click listener for it
        campusNewsLayout?.setOnClickListener(
            CampusNewsClickListener(
                this,
                1
            )
        )

        val patchNotesLayout = view.findViewById<ConstraintLayout>(R.id.constraintPatchNotes)
        val patchNotesChevron = view.findViewById<ImageView>(R.id.patchNotesChevron)

        patchNotesLayout?.setOnClickListener(
            PatchNotesClickListener(
                this,
                1
            )
        )

        // The stored version defaults to an empty string, so it differs from the build number
        // until something stores it, and the patch notes chevron shows the red marker.
        val version =
            requireContext().getSharedPreferences("file", Context.MODE_PRIVATE)
                .getString("version", "")!!
        if (version != this.getString(R.string.build_number)) {
            // The chevron is swapped for a red circle and tinted red to flag unseen patch notes;
            // when the versions match it keeps its layout drawable.
            patchNotesChevron?.setImageResource(R.drawable.redcircle)

            patchNotesChevron?.setColorFilter(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.redAccent
                )
            )
        }


        /*
       This is the campus map on click listener
         */
        val campusMapLayout =
            view.findViewById<ConstraintLayout>(R.id.constraintCampusMap)
        campusMapLayout.setOnClickListener(
            CampusMapClickListener(
                this,
                2
            )
        ) //end of campusMapLayout?.setClickListener

        /*
        This is the app news on click listener
         */
        val appNewsLayout =
            view.findViewById<ConstraintLayout?>(R.id.constraintAppNews)
        // The app news and delete data rows are required in this layout; the non-null assertion
        // throws if either id is absent.
        appNewsLayout!!.setOnClickListener(
            AppNewsClickListener(
                this,
                1
            )
        ) //end of appNewsLayout?.setClickListener

        /* Backup */
        view.findViewById<ConstraintLayout>(R.id.constraintBackup).setOnClickListener(BackupClickListener(this,
            4))


        /* Manage links for settings page */
        view.findViewById<ConstraintLayout>(R.id.constraintManageLinks).setOnClickListener(ManageLinksClickListener(this,
            2))

        /* Social media links */
        view.findViewById<ConstraintLayout>(R.id.constraintSocialMedia).setOnClickListener(SocialMediaClickListener(this,
            2))

        /*
      This is the version info on click listener
       */
        val versionInfoLayout =
            view.findViewById<ConstraintLayout>(R.id.constraintVersionInfo)
        versionInfoLayout.setOnClickListener(
            VersionInfoClickListener(
                this,
                3
            )
        ) //end of versionInfoLayout.setClickListener

        /*
        This is the delete data on click listener
         */
        val deleteDataLayout =
            view.findViewById<ConstraintLayout?>(R.id.constraintDeleteData)
        deleteDataLayout!!.setOnClickListener(
            DeleteDataClickListener(
                this,
                3
            )
        ) //end of deleteDataLayout.setClickListener

    } //end of onViewCreated


    /**
     * This method is used to navigate to a new settings fragment
     * The target fragment is placed in the fragment container of the activity
     */
    fun navigateTo(target: Fragment) {
        // Assumes the hosting context is an AppCompatActivity; any other host makes this cast
        // throw. Calling it while detached also fails, because context is then null.
        val activity = context as AppCompatActivity
        val supportFragmentManager = activity.supportFragmentManager
        val transaction = supportFragmentManager.beginTransaction()

        // The target replaces the screen in fragment_container and goes on the back stack.
        transaction.setReorderingAllowed(true)
        transaction.replace(
            R.id.fragment_container,
            target
        )
        transaction.addToBackStack(null)

        transaction.commit()
    }
} //end of SettingsFragment
