package app.screens

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/** Checks and asks for the storage permission that downloads need */
class ManagePermissions {

    /** Tells whether WRITE_EXTERNAL_STORAGE is granted */
    fun hasPermission(context: Context): Boolean {
        // Only WRITE_EXTERNAL_STORAGE is checked; no other storage permission counts here.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
            PackageManager.PERMISSION_GRANTED
    }

    /** Asks for WRITE_EXTERNAL_STORAGE; the context must be the activity */
    fun requestPermission(context: Context) {
        // The cast throws if the context is not an Activity. The result reaches the activity's
        // onRequestPermissionsResult with request code 1.
        ActivityCompat.requestPermissions(
            context as Activity,
            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
            1
        )
    }
}
