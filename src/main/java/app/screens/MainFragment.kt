package app.screens

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.cory.texarkanacollege.R
import r3.AssignmentsDatabaseHelper
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The home screen: the saved assignments, each opening in the assignment view */
class MainFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_main, container, false)
    }

    /** Lists each assignment with the id, type and category that the assignment view reads */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val assignmentList = view.findViewById<LinearLayout>(R.id.assignmentList)
        // Today's date uses the same yyyy-MM-dd text as the stored due dates, so string comparison
        // matches date order. Locale.ENGLISH keeps the digits ASCII.
        val currentDate = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(Date())

        // Rows come sorted by due date text, which is date order. The column indexes 0 to 4 below
        // follow this projection order.
        val cursor = AssignmentsDatabaseHelper(requireContext()).readableDatabase.query(
            "assignments",
            arrayOf("id", "assignmentName", "assignmentDueDate", "assignmentStatus", "assignmentCategory"),
            null, null, null, null, "assignmentDueDate"
        )
        while (cursor.moveToNext()) {
            val dueDate = cursor.getString(2)
            val arguments = Bundle()
            arguments.putString("id", cursor.getString(0))
            // The type matches the queries of the assignment view: an assignment due today is upcoming
            arguments.putString(
                "type",
                if (cursor.getString(3) == "done") "done" else if (dueDate >= currentDate) "upcoming" else "pastDue"
            )
            arguments.putString("category", cursor.getString(4))

            val row = TextView(requireContext())
            // The row shows the name and the due date as stored in yyyy-MM-dd form, two spaces
            // apart.
            row.text = cursor.getString(1) + "  " + dueDate
            row.setPadding(0, 24, 0, 24)
            row.setOnClickListener(OpenAssignmentClickListener(this, arguments))
            assignmentList.addView(row)
        }
        // The cursor is closed only after every row has been built from it.
        cursor.close()

        // Only assignment rows are added above, so no children means the query returned no rows.
        if (assignmentList.childCount == 0) {
            val emptyText = TextView(requireContext())
            emptyText.text = "There are no assignments"
            assignmentList.addView(emptyText)
        }
    }

    /** Shows the bottom navigation bar again whenever the home screen shows */
    override fun onResume() {
        super.onResume()
        // runOnUiThread runs the task at once when called on the main thread, as onResume is.
        requireActivity().runOnUiThread(MainActivityTask(this))
    }
}
