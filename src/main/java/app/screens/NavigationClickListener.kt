/*
 * Serves two screens with one listener type and picks its work by action. For action 1 it is also
 * the listener of the dialog it opens, so checkbox taps come back to the three-argument onClick
 * and are saved at once.
 */
package app.screens

import android.content.Context
import android.content.DialogInterface
import android.view.View
import androidx.fragment.app.Fragment
import com.cory.texarkanacollege.MainActivity
import com.cory.texarkanacollege.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * The action selects the branch: 1 shows the assignment settings of the SettingsFragment (colored
 * backgrounds on or off), 2 goes back from the AssignmentViewFragment as its back press does
 */
class NavigationClickListener(private val fragment: Fragment, private val action: Int) :
    View.OnClickListener, DialogInterface.OnMultiChoiceClickListener {
    override fun onClick(view: View?) {
        // An action other than 1 or 2 makes a click do nothing.
        when (action) {
            1 -> {
                // Read only to set the checkbox; when nothing is stored, it shows checked.
                val sharedPreferences =
                    fragment.requireContext().getSharedPreferences("file", Context.MODE_PRIVATE)
                MaterialAlertDialogBuilder(fragment.requireContext(), R.style.AlertDialogStyle)
                    .setTitle("Assignment settings")
                    .setMultiChoiceItems(
                        arrayOf("Colored backgrounds"),
                        booleanArrayOf(sharedPreferences.getBoolean("coloredBackgrounds", true)),
                        this
                    )
                    .show()
            }
            // The fragment's context is cast to MainActivity, so this branch only works in a
            // fragment hosted by that activity.
            2 -> {
                (fragment.context as MainActivity).showBottomNavigation()
                // The bar is shown before the pop because opening the assignment view set it to
                // GONE.
                fragment.parentFragmentManager.popBackStack()
            }
        }
    }

    /** Stores the colored backgrounds checkbox */
    override fun onClick(dialog: DialogInterface?, which: Int, isChecked: Boolean) {
        // Each tap is saved while the dialog stays open; which is not read because there is only
        // one item.
        fragment.requireContext().getSharedPreferences("file", Context.MODE_PRIVATE).edit()
            .putBoolean("coloredBackgrounds", isChecked).apply()
    }
}
