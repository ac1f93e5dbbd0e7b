package app.screens

import android.content.Context
import android.view.View
import com.cory.texarkanacollege.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * Shows the patch notes and stores this build's number as the version seen, so the red marker on
 * the patch notes row is gone the next time the settings show
 */
class PatchNotesClickListener(private val fragment: SettingsFragment, private val action: Int) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        MaterialAlertDialogBuilder(fragment.requireContext(), R.style.AlertDialogStyle)
            .setTitle("Patch notes")
            .setMessage(R.string.patch_notes)
            .show()
        // The version is stored as soon as the dialog opens, not when it closes, so closing it in
        // any way still counts as seen.
        fragment.requireContext().getSharedPreferences("file", Context.MODE_PRIVATE).edit()
            .putString("version", fragment.getString(R.string.build_number)).apply()
    }
}
