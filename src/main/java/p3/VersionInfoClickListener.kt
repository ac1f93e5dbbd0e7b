/*
 * Shows the build_number string in a plain dialog with no buttons; unlike the patch notes
 * listener, it stores nothing.
 */
package p3

import android.view.View
import app.screens.SettingsFragment
import com.cory.texarkanacollege.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/** Shows the build number of the app */
class VersionInfoClickListener(private val fragment: SettingsFragment, private val action: Int) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        // setMessage takes the resource id, so the dialog resolves the text itself.
        MaterialAlertDialogBuilder(fragment.requireContext(), R.style.AlertDialogStyle)
            .setTitle("Version info")
            .setMessage(R.string.build_number)
            .show()
    }
}
