package app.screens

import android.content.Context
import android.content.DialogInterface
import android.view.View
import com.cory.texarkanacollege.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/** Shows the experimental settings: a checkbox that shows or hides the campus news card */
class ExperimentalClickListener(private val fragment: SettingsFragment, private val action: Int) :
    View.OnClickListener, DialogInterface.OnMultiChoiceClickListener {
    override fun onClick(view: View?) {
        val sharedPreferences =
            fragment.requireContext().getSharedPreferences("file", Context.MODE_PRIVATE)
        // The single box starts from campus_news_visible, and it is checked when nothing is
        // stored.
        MaterialAlertDialogBuilder(fragment.requireContext(), R.style.AlertDialogStyle)
            .setTitle("Experimental")
            .setMultiChoiceItems(
                arrayOf("Campus news"),
                booleanArrayOf(sharedPreferences.getBoolean("campus_news_visible", true)),
                this
            )
            .show()
    }

    /**
     * Stores the campus news checkbox, then shows the settings screen again so the card follows it
     */
    override fun onClick(dialog: DialogInterface?, which: Int, isChecked: Boolean) {
        // which is always 0 here, since the list has one item.
        fragment.requireContext().getSharedPreferences("file", Context.MODE_PRIVATE).edit()
            .putBoolean("campus_news_visible", isChecked).apply()
        dialog?.dismiss()
        // A new SettingsFragment replaces the current one so that it reads the stored value again.
        // This replace is not added to the back stack.
        fragment.parentFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, SettingsFragment())
            .commit()
    }
}
