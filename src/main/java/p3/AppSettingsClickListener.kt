package p3

import android.view.View
import android.widget.TextView
import app.screens.SettingsActionClickListener
import app.screens.SettingsFragment
import com.google.android.material.bottomsheet.BottomSheetDialog

/** Shows the app settings in a bottom sheet: its item asks whether to clear all settings */
class AppSettingsClickListener(private val fragment: SettingsFragment, private val action: Int) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        // A new sheet is built on every click; nothing keeps it after it closes.
        val dialog = BottomSheetDialog(fragment.requireContext())
        val clearSettings = TextView(fragment.requireContext())
        clearSettings.text = "Clear all settings"
        // setPadding takes pixels, not dp, so this padding looks smaller on denser screens.
        clearSettings.setPadding(48, 48, 48, 48)
        clearSettings.setOnClickListener(SettingsActionClickListener(fragment, dialog, 0))
        dialog.setContentView(clearSettings)
        dialog.show()
    }
}
