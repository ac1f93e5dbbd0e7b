/*
 * Lets the user pick the app theme in a single-choice dialog and keeps the pick in the "file"
 * preferences. One object serves as both the row's click listener and the dialog's item listener,
 * so a row tap opens the dialog and an item tap comes back to the two-argument onClick, which
 * saves the pick and restarts the activity.
 */
package app.screens

import android.content.Context
import android.content.DialogInterface
import android.view.View
import com.cory.texarkanacollege.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/** Shows the appearance choices, stored as darkThemeData: 0 light, 1 dark, 2 follow the system */
class AppearanceClickListener(private val fragment: SettingsFragment, private val action: Int) :
    View.OnClickListener, DialogInterface.OnClickListener {
    override fun onClick(view: View?) {
        // Read only to check the stored choice; when nothing is stored, item 2 is checked.
        val sharedPreferences =
            fragment.requireContext().getSharedPreferences("file", Context.MODE_PRIVATE)
        MaterialAlertDialogBuilder(fragment.requireContext(), R.style.AlertDialogStyle)
            .setTitle("Appearance")
            .setSingleChoiceItems(
                arrayOf("Light", "Dark", "Follow system"),
                sharedPreferences.getInt("darkThemeData", 2),
                this
            )
            .show()
    }

    /** Stores the chosen appearance, then recreates the activity so the theme applies */
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // which is the tapped item's index in the array, so it is stored as 0, 1 or 2.
        fragment.requireContext().getSharedPreferences("file", Context.MODE_PRIVATE).edit()
            .putInt("darkThemeData", which).apply()
        dialog?.dismiss()
        // apply updates the in-memory preferences at once, so the recreated activity already reads
        // the new value.
        fragment.requireActivity().recreate()
    }
}
