package app.dialogs

import android.view.View
import androidx.appcompat.app.AlertDialog

/** Closes the dialog, leaving everything as it was */
class DismissDialogClickListener(private val dialog: AlertDialog, private val action: Int) :
    View.OnClickListener {
    /**
     * The view may be null and is never read.
     */
    override fun onClick(view: View?) {
        dialog.dismiss()
    }
}
