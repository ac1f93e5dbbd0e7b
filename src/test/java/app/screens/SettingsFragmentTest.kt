package app.screens

import android.content.ContentValues
import android.content.Context
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.cory.texarkanacollege.MainActivity
import com.cory.texarkanacollege.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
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
    private val preferences = context.getSharedPreferences("file", Context.MODE_PRIVATE)
    private var controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    private val activity get() = controller.get()

    /** Shows the settings screen again through the bottom navigation bar */
    private fun showSettings(): View {
        val bar = activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView)
        bar.selectedItemId = R.id.navigation_home
        bar.selectedItemId = R.id.navigation_settings
        ShadowLooper.idleMainLooper()
        return activity.supportFragmentManager.findFragmentById(R.id.fragment_container)!!.requireView()
    }

    private fun click(id: Int) {
        activity.findViewById<View>(id).performClick()
        ShadowLooper.idleMainLooper()
    }

    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    private fun choose(position: Int) {
        dialog().listView.performItemClick(null, position, 0)
        ShadowLooper.idleMainLooper()
    }

    private fun message() = dialog().findViewById<TextView>(android.R.id.message)!!.text.toString()

    private fun saveAssignment(className: String) {
        val values = ContentValues()
        values.put("assignmentClassName", className)
        values.put("assignmentDueDate", "2024-01-01")
        AssignmentsDatabaseHelper(context).writableDatabase.insert("assignments", null, values)
    }

    private fun isLightTheme(): Boolean {
        val value = TypedValue()
        activity.theme.resolveAttribute(androidx.appcompat.R.attr.isLightTheme, value, true)
        return value.data != 0
    }

    @Test
    fun themeFollowsDarkThemeData() {
        for ((darkThemeData, light) in listOf(1 to false, 2 to true, 1 to false, 0 to true)) {
            preferences.edit().putInt("darkThemeData", darkThemeData).commit()
            showSettings()
            assertEquals(light, isLightTheme())
        }
        RuntimeEnvironment.setQualifiers("+night")
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        preferences.edit().putInt("darkThemeData", 2).commit()
        showSettings()
        assertFalse(isLightTheme())
    }

    @Test
    fun campusNewsCardAndPatchNotesMarkerFollowTheSettings() {
        preferences.edit().putBoolean("campus_news_visible", false).commit()
        var view = showSettings()
        assertEquals(View.GONE, view.findViewById<View>(R.id.cardViewCampusNews).visibility)
        assertNotNull(view.findViewById<ImageView>(R.id.patchNotesChevron).colorFilter)

        click(R.id.constraintPatchNotes)
        assertEquals(context.getString(R.string.patch_notes), message())
        view = showSettings()
        assertNull(view.findViewById<ImageView>(R.id.patchNotesChevron).colorFilter)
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
            val fragment = activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as WebViewFragment
            assertEquals(context.getString(url), shadowOf(fragment.requireView().findViewById<android.webkit.WebView>(R.id.webView)).lastLoadedUrl)
            activity.supportFragmentManager.popBackStackImmediate()
        }
    }

    @Test
    fun choiceRowsStoreTheirSettings() {
        showSettings()
        val before = activity
        click(R.id.constraintAppearance)
        choose(1)
        assertEquals(1, preferences.getInt("darkThemeData", 2))
        // The recreated activity shows the settings again in the dark theme
        assertTrue(before !== activity)
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragment_container) is SettingsFragment)
        assertFalse(isLightTheme())

        showSettings()
        click(R.id.constraintAssignmentSettings)
        choose(0)
        assertFalse(preferences.getBoolean("coloredBackgrounds", true))

        click(R.id.constraintExperimental)
        choose(0)
        assertFalse(preferences.getBoolean("campus_news_visible", true))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.cardViewCampusNews).visibility)
    }

    @Test
    fun infoRowsShowClassesVersionAndBackup() {
        showSettings()
        click(R.id.constraintClassSettings)
        assertEquals("There are no classes yet", message())
        context.deleteDatabase("assignments.db")
        click(R.id.constraintBackup)
        assertEquals("Backup failed", activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text)

        for (className in listOf("Math", "Biology", "Math")) saveAssignment(className)
        click(R.id.constraintClassSettings)
        val classes = dialog().listView.adapter
        assertEquals(listOf("Biology", "Math"), (0 until classes.count).map { classes.getItem(it) })

        click(R.id.constraintVersionInfo)
        assertEquals(context.getString(R.string.build_number), message())

        showSettings()
        click(R.id.constraintBackup)
        val backup = File(context.getExternalFilesDir(null), "assignments_backup.db")
        assertEquals(context.getDatabasePath("assignments.db").readBytes().size, backup.readBytes().size)
        assertEquals("Backup saved to " + backup.path,
            activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text)
    }

    @Test
    fun clearAllSettingsEmptiesThemAndCancelLeavesThem() {
        preferences.edit().putBoolean("coloredBackgrounds", false).commit()
        showSettings()
        click(R.id.constraintAppSettings)
        val bottomSheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        val clearSettings = bottomSheet.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
        (clearSettings as android.view.ViewGroup).getChildAt(0).performClick()
        assertEquals("Clear all settings?", dialog().findViewById<TextView>(R.id.deleteAppDataHeadline)!!.text)
        dialog().findViewById<View>(R.id.deleteAppDataDialogCancelButton)!!.performClick()
        assertFalse(preferences.getBoolean("coloredBackgrounds", true))

        (clearSettings as android.view.ViewGroup).getChildAt(0).performClick()
        dialog().findViewById<View>(R.id.deleteAppDataDialogButton)!!.performClick()
        assertTrue(preferences.all.isEmpty())
        assertFalse(bottomSheet.isShowing)
    }

    @Test
    fun deleteDataRemovesAssignmentsAndSettingsAndCancelLeavesThem() {
        saveAssignment("Math")
        preferences.edit().putInt("darkThemeData", 1).commit()
        showSettings()
        click(R.id.constraintDeleteData)
        dialog().findViewById<View>(R.id.deleteAppDataDialogCancelButton)!!.performClick()
        assertEquals(1, preferences.getInt("darkThemeData", 2))

        click(R.id.constraintDeleteData)
        dialog().findViewById<View>(R.id.deleteAppDataDialogButton)!!.performClick()
        assertTrue(preferences.all.isEmpty())
        assertEquals(0L, android.database.DatabaseUtils.queryNumEntries(AssignmentsDatabaseHelper(context).readableDatabase, "assignments"))
        assertFalse(dialog().isShowing)
    }
}
