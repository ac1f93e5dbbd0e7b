/*
 * Works in two passes on one instance. A tap on the settings row builds the confirm dialog, shows
 * it and keeps it in alertDialog. The dialog's delete button is wired back to this same listener,
 * is recognised by its view id, and does the deletion. The confirm pass therefore depends on the
 * first pass having run on the same instance.
 */
package p3

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.dialogs.DismissDialogClickListener
import app.screens.SettingsFragment
import com.cory.texarkanacollege.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import r3.AssignmentsDatabaseHelper

/**
 * Asks whether to delete all app data; its confirm button, which also comes here, deletes every
 * assignment and clears the settings
 */
class DeleteDataClickListener(private val fragment: SettingsFragment, private val action: Int) :
    View.OnClickListener {

    /**
     * Set only at the end of the first pass; the confirm pass dismisses it.
     */
    private var alertDialog: AlertDialog? = null

    override fun onClick(view: View?) {
        // Only the confirm button has this id, so a click from the row, or from a null view, falls
        // through and builds the dialog.
        if (view?.id == R.id.deleteAppDataDialogButton) {
            // A null where clause deletes every row, but the table itself stays.
            AssignmentsDatabaseHelper(fragment.requireContext()).writableDatabase
                .delete("assignments", null, null)
            // Removes every key, so theme and checkbox settings go back to their defaults the next
            // time they are read.
            fragment.requireContext().getSharedPreferences("file", Context.MODE_PRIVATE).edit()
                .clear().apply()
            alertDialog!!.dismiss()
            // Returning here keeps the confirm pass from opening a second dialog.
            return
        }

        val alertDialog = MaterialAlertDialogBuilder(fragment.requireContext(), R.style.AlertDialogStyle).create()
        // Inflated with no parent because setView gives the layout its container.
        val layout = LayoutInflater.from(fragment.context).inflate(R.layout.delete_app_data_dialog_layout, null)
        layout.findViewById<TextView>(R.id.deleteAppDataHeadline).text = "Delete all app data?"
        layout.findViewById<TextView>(R.id.deleteAppDataDescription).text =
            "This will delete all assignments and settings. Continue?"
        alertDialog.setView(layout)
        // Pointing the button back at this instance is what routes the confirm click into the
        // branch above.
        layout.findViewById<Button>(R.id.deleteAppDataDialogButton).setOnClickListener(this)
        layout.findViewById<Button>(R.id.deleteAppDataDialogCancelButton)
            .setOnClickListener(DismissDialogClickListener(alertDialog, 3))
        alertDialog.show()
        this.alertDialog = alertDialog
    }
}
