/*
 * Robolectric tests that drive the real MainActivity. They insert rows into the assignments
 * database, open AssignmentViewFragment by clicking rows of the home list, and check the shown
 * texts, the card color, the toolbar icon, the bottom bar and the stored status. Due dates are set
 * relative to the current time, so the rows are past due, due today and upcoming whichever day the
 * tests run.
 */
package app.screens

import android.content.Context
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.cory.texarkanacollege.MainActivity
import com.cory.texarkanacollege.R
import com.google.android.material.appbar.MaterialToolbar
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import r3.AssignmentsDatabaseHelper
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * JUnit makes a new instance for each test, so init inserts the three rows again before each test.
 */
@RunWith(RobolectricTestRunner::class)
class AssignmentViewFragmentTest {

    private val context = RuntimeEnvironment.getApplication()
    /**
     * Opens the same assignments.db file that the screens read, so they list the rows inserted
     * here.
     */
    private val database = AssignmentsDatabaseHelper(context).writableDatabase
    /**
     * Set by open; text, cardColor and assertBackHome all read the activity that open built last.
     */
    private lateinit var activity: MainActivity

    /**
     * offset counts whole days of 86400000 ms from now; day(1) gives tomorrow in the stored
     * yyyy-MM-dd form, and the pattern argument gives the display form, for example MMM/dd/yyyy.
     */
    private fun day(offset: Int, pattern: String = "yyyy-MM-dd") =
        SimpleDateFormat(pattern, Locale.ENGLISH).format(Date(System.currentTimeMillis() + offset * 86400000L))

    /**
     * Each array fills the six columns in the INSERT's order; id is left out, so SQLite assigns
     * it.
     */
    init {
        // Listed by due date: Midterm (past due), Lab (done, due today), Essay (upcoming)
        for (row in listOf(
            arrayOf("Essay", "English", "Homework", day(1), "notDone", "Read chapter 2"),
            arrayOf("Midterm", "Math", "Exam", day(-1), "notDone", ""),
            arrayOf("Lab", "Biology", "Lab", day(0), "done", "Goggles")
        )) database.execSQL("INSERT INTO assignments (assignmentName, assignmentClassName, assignmentCategory, " +
            "assignmentDueDate, assignmentStatus, assignmentNotes) VALUES (?, ?, ?, ?, ?, ?)", row)
    }

    private fun open(row: Int): MaterialToolbar {
        // setup runs the activity through resume, so the home list is already filled before a row
        // is clicked.
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Row indexes follow the due-date sort: 0 is Midterm, 1 is Lab and 2 is Essay.
        activity.findViewById<LinearLayout>(R.id.assignmentList).getChildAt(row).performClick()
        // Runs the posted fragment transaction so the assignment view is on screen before its
        // views are looked up.
        ShadowLooper.idleMainLooper()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.bottomNavigationView).visibility)
        return activity.findViewById(R.id.materialToolBarViewAssignments)
    }

    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

    /**
     * Takes the default-state color of the card's color list.
     */
    private fun cardColor() = activity.findViewById<CardView>(R.id.viewAssignmentCardView).cardBackgroundColor.defaultColor

    private fun assertBackHome() {
        // Lets the back stack pop finish before checking that home is shown again with its bar.
        ShadowLooper.idleMainLooper()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragment_container) is MainFragment)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.bottomNavigationView).visibility)
    }

    /**
     * The Robolectric shadow records the resource id the drawable was loaded from, so icons are
     * compared by id.
     */
    private fun icon(toolbar: MaterialToolbar) = shadowOf(toolbar.menu.findItem(R.id.markAsDone).icon).createdFromResId

    @Test
    fun eachTypeOpensFromHomeWithItsTextsAndBackPressReturns() {
        // Essay is upcoming and in the Homework category, so its card is expected in the homework
        // color.
        open(2)
        assertEquals("Assignment Name: Essay", text(R.id.viewAssignmentTitle))
        assertEquals("Category: Homework", text(R.id.viewAssignmentCategory))
        assertEquals("Due Date: " + day(1, "MMM/dd/yyyy"), text(R.id.viewAssignmentDueDate))
        assertEquals("Notes: Read chapter 2", text(R.id.viewAssignmentNotes))
        assertEquals(context.getColor(R.color.homeworkCardBackgroundColor), cardColor())
        // Goes through the activity's back dispatcher, so the assignment view's own back handling
        // must return to home.
        activity.onBackPressedDispatcher.onBackPressed()
        assertBackHome()

        // Each open builds a new activity, so the earlier screen leaves nothing behind.
        open(0)
        assertEquals("Due Date: " + day(-1, "MMM/dd/yyyy"), text(R.id.viewAssignmentDueDate))
        // Midterm's notes are empty, and the notes line is then expected to be hidden.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.viewAssignmentNotes).visibility)
        assertEquals(context.getColor(R.color.examCardBackgroundColor), cardColor())

        // A done assignment shows the remove done icon; the navigation icon goes back home
        val toolbar = open(1)
        assertEquals("Assignment Name: Lab", text(R.id.viewAssignmentTitle))
        // Lab is stored as done, so the view starts with the icon for undoing it.
        assertEquals(R.drawable.ic_baseline_remove_done_24, icon(toolbar))
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
        assertBackHome()
    }

    @Test
    fun coloredBackgroundsOffLeavesTheCardDefault() {
        // Stored before open so that the assignment view built there reads the setting as off.
        context.getSharedPreferences("file", Context.MODE_PRIVATE).edit().putBoolean("coloredBackgrounds", false).commit()
        open(2)
        val defaultColor = cardColor()
        open(0)
        // With colored backgrounds off, the exam card must keep the same default color as the
        // homework card.
        assertEquals(defaultColor, cardColor())
        assertTrue(defaultColor != context.getColor(R.color.examCardBackgroundColor))
    }

    @Test
    fun markAsDoneAndBackToNotDoneChangeTheRowAndIcon() {
        // Reads Essay's status straight from the database rather than from the screen.
        fun status() = database.rawQuery("SELECT assignmentStatus FROM assignments WHERE assignmentName = 'Essay'", null)
            .use { it.moveToFirst(); it.getString(0) }
        val toolbar = open(2)
        // Two taps on one screen: first done, then back to notDone, each paired with the icon that
        // offers the opposite action.
        for ((status, icon) in listOf("done" to R.drawable.ic_baseline_remove_done_24, "notDone" to R.drawable.ic_baseline_done_24)) {
            // Fires the toolbar's menu item listener just as a tap would.
            toolbar.menu.performIdentifierAction(R.id.markAsDone, 0)
            assertEquals(status, status())
            assertEquals(icon, icon(toolbar))
        }
    }
}
