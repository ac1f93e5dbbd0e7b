package p3

import android.view.View
import androidx.core.content.res.ResourcesCompat
import app.screens.SettingsFragment
import com.cory.texarkanacollege.R
import com.google.android.material.snackbar.Snackbar
import r3.AssignmentsDatabaseHelper
import java.io.File
import java.io.IOException

/**
 * Copies the assignments database file to a backup file in the app's external files folder and
 * says where, or that the backup failed
 */
class BackupClickListener(private val fragment: SettingsFragment, private val action: Int) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        val context = fragment.requireContext()
        val message = try {
            // getExternalFilesDir can return null when storage is unavailable. With a null parent,
            // File resolves the name against the current folder.
            val backup = File(context.getExternalFilesDir(null), "assignments_backup.db")
            // Overwrite true replaces an earlier backup. A missing database file throws
            // NoSuchFileException, which is an IOException, so the message becomes "Backup
            // failed".
            context.getDatabasePath(AssignmentsDatabaseHelper(context).databaseName).copyTo(backup, true)
            "Backup saved to " + backup.path
        } catch (e: IOException) {
            "Backup failed"
        }
        val snackbar = Snackbar.make(fragment.requireView(), message, Snackbar.LENGTH_LONG)
        snackbar.view.background = ResourcesCompat.getDrawable(context.resources, R.drawable.snackbar_corners, context.theme)
        snackbar.show()
    }
}
