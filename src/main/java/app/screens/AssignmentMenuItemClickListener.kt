package app.screens

import android.content.ContentValues
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.cory.texarkanacollege.R
import com.google.android.material.appbar.MaterialToolbar
import kotlin.jvm.internal.Ref
import r3.AssignmentsDatabaseHelper

/**
 * The mark as done item of the assignment view: marks the assignment done, or a done one not done
 * again, and changes the type (upcoming, pastDue or done) and the item's icon to match
 */
class AssignmentMenuItemClickListener(
    private val typeHolder: Ref.ObjectRef<String?>,
    private val databaseHelper: AssignmentsDatabaseHelper,
    private val id: String?,
    private val toolbar: MaterialToolbar,
    private val fragment: AssignmentViewFragment,
    private val currentDate: String,
    private val lastDueDate: Ref.ObjectRef<String>
) : Toolbar.OnMenuItemClickListener {

    override fun onMenuItemClick(item: MenuItem?): Boolean {
        val values = ContentValues()
        val icon: Int
        if (typeHolder.element == "done") {
            // Not done again: the type follows the due date, and an assignment due today is upcoming
            values.put("assignmentStatus", "notDone")
            // Both dates are yyyy-MM-dd text, so string order is date order. A due date equal to
            // today's text compares equal, which makes it upcoming.
            typeHolder.element = if (lastDueDate.element >= currentDate) "upcoming" else "pastDue"
            icon = R.drawable.ic_baseline_done_24
        } else {
            values.put("assignmentStatus", "done")
            typeHolder.element = "done"
            icon = R.drawable.ic_baseline_remove_done_24
        }
        // typeHolder is already changed here, so the next tap of this item toggles from the new
        // type.
        databaseHelper.writableDatabase.update("assignments", values, "id = ?", arrayOf(id))
        // The icon shows what the next tap does: remove done while done, done otherwise.
        toolbar.menu.findItem(R.id.markAsDone).icon = ContextCompat.getDrawable(fragment.requireContext(), icon)
        return true
    }
}
