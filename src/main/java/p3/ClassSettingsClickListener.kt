/*
 * Reads each distinct class name from the assignments table, sorted by name, and shows the names
 * in a list dialog, or shows a message when the table has none.
 */
package p3

import android.view.View
import app.screens.SettingsFragment
import com.cory.texarkanacollege.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import r3.AssignmentsDatabaseHelper

/** Shows the class names of the saved assignments, each once */
class ClassSettingsClickListener(private val fragment: SettingsFragment, private val action: Int) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        // The leading true makes the query DISTINCT, so a class used by several assignments is
        // listed once.
        val cursor = AssignmentsDatabaseHelper(fragment.requireContext()).readableDatabase.query(
            true, "assignments", arrayOf("assignmentClassName"), null, null, null, null, "assignmentClassName", null
        )
        val classNames = ArrayList<String>()
        while (cursor.moveToNext()) {
            classNames.add(cursor.getString(0))
        }
        // Only the copied names are needed after this point, so the cursor is closed before the
        // dialog is built.
        cursor.close()

        val builder = MaterialAlertDialogBuilder(fragment.requireContext(), R.style.AlertDialogStyle)
            .setTitle("Classes")
        if (classNames.isEmpty()) {
            builder.setMessage("There are no classes yet")
        } else {
            // A null listener leaves the items as plain text; tapping one only closes the dialog.
            builder.setItems(classNames.toTypedArray(), null)
        }
        builder.show()
    }
}
