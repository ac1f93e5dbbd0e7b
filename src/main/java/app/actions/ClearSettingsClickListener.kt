package app.actions

import android.content.Context
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.screens.SettingsFragment
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Clears all settings, closes the app settings bottom sheet and the alert, and recreates the
 * activity so the default settings apply
 */
class ClearSettingsClickListener(
    private val fragment: SettingsFragment,
    private val bottomSheet: BottomSheetDialog,
    private val alertDialog: AlertDialog,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // clear() empties every key of the "file" preferences, not just one. apply() updates the
        // in-memory values at once, so the recreated activity reads the cleared values.
        fragment.requireContext().getSharedPreferences("file", Context.MODE_PRIVATE).edit()
            .clear().apply()
        alertDialog.dismiss()
        bottomSheet.dismiss()
        fragment.requireActivity().recreate()
    }
}
