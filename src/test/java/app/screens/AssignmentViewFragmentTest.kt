package app.screens

import android.content.ContentValues
import android.content.Context
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.cory.texarkanacollege.MainActivity
import com.cory.texarkanacollege.R
import com.google.android.material.appbar.MaterialToolbar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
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

@RunWith(RobolectricTestRunner::class)
class AssignmentViewFragmentTest {

    private val context = RuntimeEnvironment.getApplication()
    private lateinit var activity: MainActivity

    private fun day(offset: Int, pattern: String = "yyyy-MM-dd") =
        SimpleDateFormat(pattern, Locale.ENGLISH).format(Date(System.currentTimeMillis() + offset * 86400000L))

    @Before
    fun saveAssignments() {
        val db = AssignmentsDatabaseHelper(context).writableDatabase
        // Listed by due date: Midterm (past due), Lab (done, due today), Essay (upcoming)
        for (row in listOf(
            arrayOf("Essay", "English", "Homework", day(1), "notDone", "Read chapter 2"),
            arrayOf("Midterm", "Math", "Exam", day(-1), "notDone", ""),
            arrayOf("Lab", "Biology", "Lab", day(0), "done", "Goggles")
        )) {
            val values = ContentValues()
            listOf("assignmentName", "assignmentClassName", "assignmentCategory", "assignmentDueDate",
                "assignmentStatus", "assignmentNotes").forEachIndexed { i, column -> values.put(column, row[i]) }
            db.insert("assignments", null, values)
        }
    }

    private fun open(row: Int) {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<LinearLayout>(R.id.assignmentList).getChildAt(row).performClick()
        ShadowLooper.idleMainLooper()
    }

    private fun text(id: Int) = activity.findViewById<TextView>(id)

    private fun assertBackHome() {
        ShadowLooper.idleMainLooper()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragment_container) is MainFragment)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.bottomNavigationView).visibility)
    }

    private fun cardColor() = activity.findViewById<CardView>(R.id.viewAssignmentCardView).cardBackgroundColor.defaultColor

    @Test
    fun eachTypeOpensFromHomeWithItsTextsAndBackPressReturns() {
        open(2)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.bottomNavigationView).visibility)
        assertEquals("Assignment Name: Essay", text(R.id.viewAssignmentTitle).text)
        assertEquals("Class Name: English", text(R.id.viewAssignmentClass).text)
        assertEquals("Category: Homework", text(R.id.viewAssignmentCategory).text)
        assertEquals("Due Date: " + day(1, "MMM/dd/yyyy"), text(R.id.viewAssignmentDueDate).text)
        assertEquals("Notes: Read chapter 2", text(R.id.viewAssignmentNotes).text)
        assertEquals(ContextCompat.getColor(context, R.color.homeworkCardBackgroundColor), cardColor())
        activity.onBackPressedDispatcher.onBackPressed()
        assertBackHome()

        open(0)
        assertEquals("Assignment Name: Midterm", text(R.id.viewAssignmentTitle).text)
        assertEquals("Due Date: " + day(-1, "MMM/dd/yyyy"), text(R.id.viewAssignmentDueDate).text)
        assertEquals(View.GONE, text(R.id.viewAssignmentNotes).visibility)
        assertEquals(ContextCompat.getColor(context, R.color.examCardBackgroundColor), cardColor())

        open(1)
        assertEquals("Assignment Name: Lab", text(R.id.viewAssignmentTitle).text)
        assertEquals("Due Date: " + day(0, "MMM/dd/yyyy"), text(R.id.viewAssignmentDueDate).text)
        assertEquals("Notes: Goggles", text(R.id.viewAssignmentNotes).text)
    }

    @Test
    fun coloredBackgroundsOffLeavesTheCardDefault() {
        context.getSharedPreferences("file", Context.MODE_PRIVATE).edit().putBoolean("coloredBackgrounds", false).commit()
        open(2)
        assertNotEquals(ContextCompat.getColor(context, R.color.homeworkCardBackgroundColor), cardColor())
    }

    @Test
    fun markAsDoneAndBackToNotDoneChangeTheRowAndIcon() {
        open(2)
        val toolbar = activity.findViewById<MaterialToolbar>(R.id.materialToolBarViewAssignments)
        val db = AssignmentsDatabaseHelper(context).readableDatabase
        fun status() = db.rawQuery("SELECT assignmentStatus FROM assignments WHERE assignmentName = ?", arrayOf("Essay"))
            .use { it.moveToFirst(); it.getString(0) }
        fun icon() = shadowOf(toolbar.menu.findItem(R.id.markAsDone).icon).createdFromResId

        toolbar.menu.performIdentifierAction(R.id.markAsDone, 0)
        assertEquals("done", status())
        assertEquals(R.drawable.ic_baseline_remove_done_24, icon())
        toolbar.menu.performIdentifierAction(R.id.markAsDone, 0)
        assertNotEquals("done", status())
        assertEquals(R.drawable.ic_baseline_done_24, icon())

        // A done assignment opens with the remove done icon and the navigation icon goes back home
        activity.findViewById<View>(R.id.bottomNavigationView).visibility = View.VISIBLE
        open(1)
        val doneToolbar = activity.findViewById<MaterialToolbar>(R.id.materialToolBarViewAssignments)
        assertEquals(R.drawable.ic_baseline_remove_done_24,
            shadowOf(doneToolbar.menu.findItem(R.id.markAsDone).icon).createdFromResId)
        (0 until doneToolbar.childCount).map { doneToolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
        assertBackHome()
    }
}
