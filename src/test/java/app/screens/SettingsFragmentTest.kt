/*
 * Robolectric tests of the settings screen inside MainActivity. They click its rows, answer the
 * dialogs those rows open, and then check the shared preferences file "file", the assignments
 * database, the web view, snackbars and the theme. Helpers wrap the repeated steps: showSettings
 * reaches the screen again through the bottom bar, click and choose perform a click and idle the
 * main looper, and dialog, message and snackbar read what the latest dialog or snackbar shows.
 * controller is a var so that a test can rebuild the activity after changing qualifiers.
 */
package app.screens

import android.content.ContentValues
import android.content.Context
import android.database.DatabaseUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.cory.texarkanacollege.MainActivity
import com.cory.texarkanacollege.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import r3.AssignmentsDatabaseHelper
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SettingsFragmentTest {

    private val context = RuntimeEnvironment.getApplication()
    /**
     * This is the preferences file the screens are checked against, so values written here before
     * showSettings shape what the screen shows.
     */
    private val preferences = context.getSharedPreferences("file", Context.MODE_PRIVATE)
    private var controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    /**
     * This is a getter rather than a stored value, so once controller is reassigned every helper
     * reaches the new activity.
     */
    private val activity get() = controller.get()

    /** Shows the settings screen again through the bottom navigation bar */
    private fun showSettings(): View {
        val bar = activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView)
        // Going through home first makes the settings selection a switch from another screen. The
        // checks after showSettings rely on this to see the screen rebuilt with current
        // preferences.
        bar.selectedItemId = R.id.navigation_home
        bar.selectedItemId = R.id.navigation_settings
        ShadowLooper.idleMainLooper()
        return activity.findViewById(R.id.constraintAppearance)
    }

    private fun click(view: View) {
        view.performClick()
        ShadowLooper.idleMainLooper()
    }

    private fun click(id: Int) = click(activity.findViewById<View>(id))

    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /**
     * performItemClick picks the dialog entry at the given position, and click then idles the
     * looper so the choice takes effect.
     */
    private fun choose(position: Int) = click(dialog().listView.apply { performItemClick(null, position, 0) })

    private fun message() = dialog().findViewById<TextView>(android.R.id.message)!!.text.toString()

    private fun snackbar() = activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text

    /**
     * Inserts one assignment row with the class name bound as a parameter. Duplicate names are
     * allowed, and the class-list test relies on that.
     */
    private fun saveAssignment(className: String) =
        AssignmentsDatabaseHelper(context).writableDatabase.execSQL(
            "INSERT INTO assignments (assignmentClassName, assignmentDueDate) VALUES (?, '2024-01-01')", arrayOf(className))

    /**
     * Resolves isLightTheme against the activity's current theme; nonzero data means a light
     * theme.
     */
    private fun isLightTheme() = TypedValue().also {
        activity.theme.resolveAttribute(androidx.appcompat.R.attr.isLightTheme, it, true)
    }.data != 0

    @Test
    fun themeFollowsDarkThemeData() {
        // In the default day configuration, 1 gives a dark theme while 2 and 0 give a light one.
        // The value 1 is repeated after 2 to check switching back from light.
        for ((darkThemeData, light) in listOf(1 to false, 2 to true, 1 to false, 0 to true)) {
            preferences.edit().putInt("darkThemeData", darkThemeData).commit()
            showSettings()
            assertEquals(light, isLightTheme())
        }
        // With the night qualifier and a fresh activity, 2 now gives a dark theme, so 2 follows
        // the system mode.
        RuntimeEnvironment.setQualifiers("+night")
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        preferences.edit().putInt("darkThemeData", 2).commit()
        showSettings()
        assertFalse(isLightTheme())
    }

    @Test
    fun patchNotesMarkerShowsUntilThePatchNotesAreSeen() {
        showSettings()
        // A color filter on the chevron marks unseen patch notes. Once the notes have been opened,
        // it is gone the next time the screen is shown.
        assertNotNull(activity.findViewById<ImageView>(R.id.patchNotesChevron).colorFilter)

        click(R.id.constraintPatchNotes)
        assertEquals(context.getString(R.string.patch_notes), message())
        showSettings()
        assertNull(activity.findViewById<ImageView>(R.id.patchNotesChevron).colorFilter)
    }

    @Test
    fun pageRowsOpenTheirPagesInTheWebView() {
        showSettings()
        for ((row, url) in listOf(
            R.id.constraintGradeSettings to R.string.grades_url,
            R.id.constraintCampusNews to R.string.campus_news_url,
            R.id.constraintCampusMap to R.string.campus_map_url,
            R.id.constraintAppNews to R.string.app_news_url,
            R.id.constraintManageLinks to R.string.manage_links_url,
            R.id.constraintSocialMedia to R.string.social_media_url
        )) {
            click(row)
            assertEquals(context.getString(url), shadowOf(activity.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
            // Popping the back stack returns to settings, so the next row can be found and
            // clicked.
            activity.supportFragmentManager.popBackStackImmediate()
        }
    }

    @Test
    fun choiceRowsStoreTheirSettings() {
        val before = showSettings()
        click(R.id.constraintAppearance)
        choose(1)
        assertEquals(1, preferences.getInt("darkThemeData", 2))
        // A different root view shows that the settings screen was replaced after the theme
        // choice.
        assertTrue(before !== showSettings())

        click(R.id.constraintAssignmentSettings)
        choose(0)
        // Position 0 stores false here and in the experimental dialog. The reads default to true,
        // so a missing key would fail the check.
        assertFalse(preferences.getBoolean("coloredBackgrounds", true))

        click(R.id.constraintExperimental)
        choose(0)
        assertFalse(preferences.getBoolean("campus_news_visible", true))
        // The same choice also hides the campus news card.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.cardViewCampusNews).visibility)
    }

    @Test
    fun infoRowsShowClassesVersionAndBackup() {
        showSettings()
        click(R.id.constraintClassSettings)
        assertEquals("There are no classes yet", message())
        // With the database file deleted, the backup fails and reports it in a snackbar instead of
        // copying.
        context.deleteDatabase("assignments.db")
        click(R.id.constraintBackup)
        assertEquals("Backup failed", snackbar())

        // Math is saved twice and Biology once, yet the dialog lists each class once in
        // alphabetical order: Biology, then Math.
        for (className in listOf("Math", "Biology", "Math")) saveAssignment(className)
        click(R.id.constraintClassSettings)
        val classes = dialog().listView.adapter
        assertEquals(listOf("Biology", "Math"), (0 until classes.count).map { classes.getItem(it) })

        click(R.id.constraintVersionInfo)
        assertEquals(context.getString(R.string.build_number), message())

        click(R.id.constraintBackup)
        val backup = File(context.getExternalFilesDir(null), "assignments_backup.db")
        // The backup is a byte-for-byte copy of the database file, placed in the app's external
        // files directory.
        assertTrue(context.getDatabasePath("assignments.db").readBytes().contentEquals(backup.readBytes()))
        assertEquals("Backup saved to " + backup.path, snackbar())
    }

    @Test
    fun clearSettingsAndDeleteDataEmptyWhatTheySayAndCancelLeavesIt() {
        // answer clicks a button inside the latest dialog, and assignments counts the rows in the
        // assignments table.
        fun answer(button: Int) = click(dialog().findViewById<View>(button)!!)
        fun assignments() = DatabaseUtils.queryNumEntries(AssignmentsDatabaseHelper(context).readableDatabase, "assignments")
        saveAssignment("Math")
        preferences.edit().putInt("darkThemeData", 1).commit()
        showSettings()
        click(R.id.constraintAppSettings)
        val sheet = ShadowDialog.getLatestDialog()
        // The first child of the bottom sheet is used as the clear-settings item.
        val clearItem = sheet.findViewById<ViewGroup>(com.google.android.material.R.id.design_bottom_sheet).getChildAt(0)
        click(clearItem)
        // Cancel must leave darkThemeData at 1; the default of 2 would come back if the key had
        // been removed.
        answer(R.id.deleteAppDataDialogCancelButton)
        assertEquals(1, preferences.getInt("darkThemeData", 2))
        click(clearItem)
        answer(R.id.deleteAppDataDialogButton)
        // Confirming removes every preference and dismisses the bottom sheet.
        assertTrue(preferences.all.isEmpty())
        assertFalse(sheet.isShowing)

        preferences.edit().putInt("darkThemeData", 1).commit()
        showSettings()
        click(R.id.constraintDeleteData)
        answer(R.id.deleteAppDataDialogCancelButton)
        assertEquals(1L, assignments())
        click(R.id.constraintDeleteData)
        answer(R.id.deleteAppDataDialogButton)
        // Deleting data empties the assignments table, clears every preference and closes its
        // dialog.
        assertEquals(0L, assignments())
        assertTrue(preferences.all.isEmpty())
        assertFalse(dialog().isShowing)
    }
}
