/*
 * Shows one assignment in full: onCreateView picks a light or dark style from the stored
 * preference and inflates the layout, and onViewCreated fills the activity's text views from the
 * assignments table. The row is chosen by the id argument, and the type argument selects the
 * query: upcoming rows are due today or later and not done, pastDue rows are due before today and
 * not done, and done rows are marked done. The toolbar menu listener is handed mutable Ref holders
 * for the type and the latest due date, so values written while reading the cursor reach it after
 * setup. A back-press callback tied to the view lifecycle restores the bottom navigation before
 * popping the back stack.
 */
package app.screens

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.cory.texarkanacollege.MainActivity
import com.cory.texarkanacollege.R
import com.google.android.material.appbar.MaterialToolbar
import kotlin.jvm.internal.Ref
import r3.AssignmentsDatabaseHelper
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * This class is used to initialize and create the view that allows users to view full-fledged assignment data
 */
class AssignmentViewFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val SP = requireContext().getSharedPreferences("file", Context.MODE_PRIVATE)
        // darkThemeData uses 1 for dark, 0 for light and 2 for following the system; a missing key
        // reads as 2, so a fresh install follows the device night mode.
        if (SP.getInt("darkThemeData", 2) == 1) {
            activity?.setTheme(R.style.Dark)
        } else if (SP.getInt("darkThemeData", 2) == 0) {
            activity?.setTheme(R.style.Theme_MyApplication)
        } else if (SP.getInt("darkThemeData", 2) == 2) {
            // Masking uiMode keeps only the night bits, so the comparison ignores the other mode
            // flags packed into the same int.
            when (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
                Configuration.UI_MODE_NIGHT_NO -> activity?.setTheme(R.style.Theme_MyApplication)
                Configuration.UI_MODE_NIGHT_YES -> activity?.setTheme(R.style.Dark)
                // An undefined night mode falls back to the dark style rather than the light one.
                Configuration.UI_MODE_NIGHT_UNDEFINED -> activity?.setTheme(R.style.Dark)
            }
        }

        // The theme is set on the activity before this inflate, so the layout resolves its style
        // attributes against the chosen theme.
        return inflater.inflate(R.layout.fragment_view_assignment, container, false)
    }


    /**
     * This method is used to retrieve data from the view and display it on the actual view
     * Using the argument lines of code, the data is retrieved
     * The assignment is looked up in the database by the id passed in via arguments
     * The assignment is then displayed with the assignment title, assignment notes, assignment category, and the assignment data
     *
     *
     */
    @SuppressLint("Range")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        /*
        This is where the assignment view information (id and category) is retrieved
         */

        //assignment data
        var id = arguments?.getString("id", "")
        // type decides which query and loop run further down; a missing argument gives null or the
        // default, and then no text view is filled.
        val type = arguments?.getString("type", "")
        val category = arguments?.getString("category", "")

        val categoryHeader = activity?.findViewById<TextView>(R.id.viewAssignmentCategory)

        // A missing category argument is still printed, and the string template turns null into
        // the text null.
        if(categoryHeader != null) categoryHeader.text = "Category: $category"

        val SP = requireContext().getSharedPreferences("file", Context.MODE_PRIVATE)

        //color code based off of assignment type
        if(SP.getBoolean("coloredBackgrounds", true)) {
            // Only Homework and Exam change the card color, and only while the coloredBackgrounds
            // preference is on (it is on when unset); any other category keeps the layout's
            // default background.
            if(category == "Homework") {
                activity?.findViewById<CardView>(R.id.viewAssignmentCardView)?.setCardBackgroundColor(ContextCompat.getColor(requireContext(), R.color.homeworkCardBackgroundColor))
            } else if(category == "Exam") {
                activity?.findViewById<CardView>(R.id.viewAssignmentCardView)?.setCardBackgroundColor(ContextCompat.getColor(requireContext(), R.color.examCardBackgroundColor))
            }
        }

        //values shared with the toolbar menu listener
        val lastDueDate = Ref.ObjectRef<String>()
        // Starts empty so the menu listener has a non-null value even when no row is read.
        lastDueDate.element = ""

        val typeHolder = Ref.ObjectRef<String?>()
        // Wrapped in a Ref holder so the listener and this method share one mutable slot instead
        // of a copied value.
        typeHolder.element = type

        // yyyy-MM-dd is zero-padded, so when stored dates use the same pattern, SQLite's text
        // comparison in the queries below follows calendar order; Locale.ENGLISH keeps the digits
        // ASCII.
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
        val currentDate = simpleDateFormat.format(Date())

        val databaseHelper = AssignmentsDatabaseHelper(this.requireActivity().applicationContext)

        //Grab assignment toolbar from the activity
        val assignmentToolbar =
            requireActivity().findViewById<MaterialToolbar>(R.id.materialToolBarViewAssignments)

        assignmentToolbar.setNavigationOnClickListener(NavigationClickListener(this,
            2))
        // The listener receives the holders themselves, so the due date written inside the loops
        // below is visible to it when a menu item is later tapped.
        assignmentToolbar.setOnMenuItemClickListener(
            AssignmentMenuItemClickListener(
                typeHolder,
                databaseHelper,
                id,
                assignmentToolbar,
                this,
                currentDate,
                lastDueDate
            )
        )

        val assignmentTitle = requireActivity().findViewById<TextView>(R.id.viewAssignmentTitle)
        val assignmentClassName = requireActivity().findViewById<TextView>(R.id.viewAssignmentClass)
        val assignmentNotesTextView =
            requireActivity().findViewById<TextView>(R.id.viewAssignmentNotes)
        val assignmentDueDate = requireActivity().findViewById<TextView>(R.id.viewAssignmentDueDate)

        // Kotlin's toString on a null id yields the text null, which is then bound as the
        // selection argument.
        val idString = id.toString()

        val dbAssignments = databaseHelper.writableDatabase
        val assignmentInformation = arrayOf<String>(
            "id",
            "assignmentNotes",
            "assignmentStatus",
            "assignmentDueDate",
            "assignmentName",
            "assignmentClassName",
            "assignmentCategory"
        )


        // This query uses the upcoming filter and is opened for every type; the pastDue and done
        // branches open their own cursors, and this one is closed after the when block.
        val cursor = dbAssignments.query(
            "assignments",
            assignmentInformation,
            "assignmentDueDate >= ? AND assignmentStatus != 'done' AND id == ?",
            arrayOf(currentDate, idString),
            null,
            null,
            null
        )

        // On an empty result moveToFirst returns false and isAfterLast is true, so the loop body
        // never runs and the views keep their layout text.
        cursor.moveToFirst()

        if (type != null) {
            when(type) {
                "upcoming" -> {
                    // If several rows shared the id, each pass would overwrite the views, leaving
                    // the last row's values on screen and in lastDueDate.
                    while (cursor.isAfterLast == false) {

                        //sets texts for upcoming assignments
                        assignmentClassName.text =
                            "Class Name: " + cursor.getString(cursor.getColumnIndex("assignmentClassName"))
                        assignmentTitle.text =
                            "Assignment Name: " + cursor.getString(cursor.getColumnIndex("assignmentName"))
                        // parse throws ParseException when the stored due date does not match
                        // yyyy-MM-dd.
                        val assignmentDate = SimpleDateFormat(
                            "yyyy-MM-dd",
                            Locale.ENGLISH
                        ).parse(cursor.getString(cursor.getColumnIndex("assignmentDueDate")))
                        // Reformats the parsed date as a three-letter month, two-digit day and
                        // four-digit year, separated by slashes.
                        assignmentDueDate.text = "Due Date: " + SimpleDateFormat(
                            "MMM/dd/yyyy",
                            Locale.ENGLISH
                        ).format(assignmentDate)
                        if (cursor.getString(cursor.getColumnIndex("assignmentNotes")) == "") {
                            // GONE removes the notes view from layout, so no blank gap is left
                            // where the notes would be.
                            assignmentNotesTextView.visibility = View.GONE
                        } else {
                            assignmentNotesTextView.text =
                                "Notes: " + cursor.getString(cursor.getColumnIndex("assignmentNotes"))
                        }

                        //stores the current due date for the menu listener
                        val dueDate: String = cursor.getString(cursor.getColumnIndex("assignmentDueDate"))
                        // Written on every pass, so the menu listener ends up with the due date of
                        // the last row read.
                        lastDueDate.element = dueDate
                        cursor.moveToNext()


                    }
                }
                "pastDue" -> {
                    // Reassigning makes id a non-null String for the selection arguments; a null
                    // id becomes the text null.
                    id = id.toString()
                    // This cursor shadows the outer one, and the strict less-than keeps today's
                    // assignments out of the past-due case.
                    val cursor = dbAssignments.query(
                        "assignments",
                        assignmentInformation,
                        "assignmentDueDate < ? AND assignmentStatus != 'done' AND id == ?",
                        arrayOf(currentDate, id),
                        null,
                        null,
                        null
                    )
                    /* Loop through each item that has an a due date sooner than today */
                    cursor.moveToFirst()

                    while (cursor.isAfterLast == false) {

                        //sets texts for past due assignments
                        assignmentClassName.text =
                            "Class Name: " + cursor.getString(cursor.getColumnIndex("assignmentClassName"))
                        assignmentTitle.text =
                            "Assignment Name: " + cursor.getString(cursor.getColumnIndex("assignmentName"))
                        val assignmentDate = SimpleDateFormat(
                            "yyyy-MM-dd",
                            Locale.ENGLISH
                        ).parse(cursor.getString(cursor.getColumnIndex("assignmentDueDate")))
                        assignmentDueDate.text = "Due Date: " + SimpleDateFormat(
                            "MMM/dd/yyyy",
                            Locale.ENGLISH
                        ).format(assignmentDate)
                        if (cursor.getString(cursor.getColumnIndex("assignmentNotes")) == "") {
                            assignmentNotesTextView.visibility = View.GONE
                        } else {
                            assignmentNotesTextView.text =
                                "Notes: " + cursor.getString(cursor.getColumnIndex("assignmentNotes"))
                        }

                        //stores the current due date for the menu listener
                        val dueDate: String = cursor.getString(cursor.getColumnIndex("assignmentDueDate"))
                        lastDueDate.element = dueDate
                        cursor.moveToNext()
                    }  //end of pastDue loop
                    // Closes only the inner past-due cursor; the outer one is closed after the
                    // when block.
                    cursor.close()

                }
                "done" -> {
                    //sets the remove done icon on the mark as done item
                    assignmentToolbar.menu.findItem(R.id.markAsDone).icon =
                        ContextCompat.getDrawable(
                            requireContext(),
                            R.drawable.ic_baseline_remove_done_24
                        )

                    id = id.toString()
                    // The done query has no date condition, so a finished assignment shows up
                    // whatever its due date.
                    val cursor = dbAssignments.query(
                        "assignments",
                        assignmentInformation,
                        "assignmentStatus == 'done' AND id == ?",
                        arrayOf(id),
                        null,
                        null,
                        null
                    )
                    /* Loop through each item that is done */
                    cursor.moveToFirst()

                    while (cursor.isAfterLast == false) {
                        //sets texts for done assignemnts
                        assignmentClassName.text =
                            "Class Name: " + cursor.getString(cursor.getColumnIndex("assignmentClassName"))
                        assignmentTitle.text =
                            "Assignment Name: " + cursor.getString(cursor.getColumnIndex("assignmentName"))
                        val assignmentDate = SimpleDateFormat(
                            "yyyy-MM-dd",
                            Locale.ENGLISH
                        ).parse(cursor.getString(cursor.getColumnIndex("assignmentDueDate")))

                        assignmentDueDate.text = "Due Date: " + SimpleDateFormat(
                            "MMM/dd/yyyy",
                            Locale.ENGLISH
                        ).format(assignmentDate)
                        if (cursor.getString(cursor.getColumnIndex("assignmentNotes")) == "") {
                            assignmentNotesTextView.visibility = View.GONE
                        } else {
                            assignmentNotesTextView.text =
                                "Notes: " + cursor.getString(cursor.getColumnIndex("assignmentNotes"))
                        }

                        //stores the current due date for the menu listener
                        val dueDate: String = cursor.getString(cursor.getColumnIndex("assignmentDueDate"))
                        lastDueDate.element = dueDate
                        cursor.moveToNext()
                    }
                    // Closes the inner done cursor before the outer cursor is closed.
                    cursor.close()

                }
            }

        }
        // Runs for every type, including null or unmatched ones, so the cursor opened above is
        // released in each case.
        cursor.close()

        // Back press first shows the bottom navigation bar on the UI thread, then pops the back stack.
        // Registering with viewLifecycleOwner removes the callback when this view is destroyed.
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // The cast requires the host activity to be MainActivity and throws otherwise;
                // when called on the main thread, runOnUiThread runs the block at once, so the
                // navigation bar is shown before the pop.
                activity?.runOnUiThread { (context as MainActivity).showBottomNavigation() }
                activity?.supportFragmentManager?.popBackStack()

            }
        }

        // The callback is created enabled, so while this view is alive it takes the back press
        // instead of the activity's default handling.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, callback)

    } //end of onViewCreated


} //end of AssignmentViewFragment
