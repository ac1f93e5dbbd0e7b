package app.screens

import android.os.Bundle
import android.view.View
import com.cory.texarkanacollege.R

/**
 * Opens an assignment of the home screen in the assignment view, on the back stack
 *
 * @param fragment the home screen
 * @param arguments the id, type and category that the assignment view reads
 */
class OpenAssignmentClickListener(private val fragment: MainFragment, private val arguments: Bundle) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        val assignmentViewFragment = AssignmentViewFragment()
        assignmentViewFragment.arguments = arguments

        // The bottom navigation bar is hidden while the assignment shows; MainActivity.R brings it back
        fragment.requireActivity().findViewById<View>(R.id.bottomNavigationView).visibility = View.GONE
        // With the back stack entry, back and the navigation icon return to the home screen.
        // replace destroys the home screen's view, so its list is rebuilt on return and shows any
        // status change.
        fragment.parentFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, assignmentViewFragment)
            .addToBackStack(null)
            .commit()
    }
}
