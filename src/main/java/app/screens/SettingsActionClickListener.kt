/*
 * Handles one of two clicks, chosen by the action code given at construction, with host and target
 * cast to different types per branch. Code 0 opens a confirmation dialog that offers to clear all
 * settings and wires its buttons to listeners that do the clearing or the dismissing. Any other
 * code opens a full-screen view of a community board image. That branch encodes the image as PNG
 * bytes and starts the viewer activity with a shared-element transition.
 */
package app.screens

import android.content.Intent
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityOptionsCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.fragment.app.Fragment

import com.cory.texarkanacollege.R
import com.cory.texarkanacollege.ViewImageCommunityBoardPostIntent
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder

import java.io.ByteArrayOutputStream

import app.dialogs.DismissDialogClickListener
import app.actions.ClearSettingsClickListener

/**
 * target is untyped because its type depends on action: a BottomSheetDialog for 0, an ImageView
 * otherwise; a host or target of the wrong type throws ClassCastException, and in the 0 branch
 * nothing catches it.
 */
class SettingsActionClickListener(private val host: Fragment, private val target: Any?, private val action: Int): View.OnClickListener {
    override fun onClick(view: View?) {
        when(action) {
            0 -> {
                val fragment = host as SettingsFragment
                val dialog = target as BottomSheetDialog
                val alertDialog = MaterialAlertDialogBuilder(fragment.requireContext(), R.style.AlertDialogStyle).create()
                val layout = LayoutInflater.from(fragment.context).inflate(R.layout.delete_app_data_dialog_layout, null)
                layout.findViewById<TextView>(R.id.deleteAppDataHeadline).text = "Clear all settings?"
                layout.findViewById<TextView>(R.id.deleteAppDataDescription).text =
                    "This will erase all settings. Continue?"
                alertDialog.setView(layout)
                layout.findViewById<Button>(R.id.deleteAppDataDialogButton)
                    .setOnClickListener(ClearSettingsClickListener(fragment, dialog, alertDialog, 2))
                layout.findViewById<Button>(R.id.deleteAppDataDialogCancelButton)
                    .setOnClickListener(DismissDialogClickListener(alertDialog, 3))
                alertDialog.show()
            }
            else -> {
                val fragment = host as CommunityBoardPostFragment
                val imageView = target as ImageView
                try {
                    val intent = Intent(fragment.requireContext(), ViewImageCommunityBoardPostIntent::class.java)
                    val stream = ByteArrayOutputStream()
                    val drawable = imageView.drawable
                    // PNG is lossless, so the quality argument of 100 has no effect; a null
                    // drawable also ends in the catch block below.
                    drawable.toBitmap().compress(Bitmap.CompressFormat.PNG, 100, stream)
                    // The viewer receives the picture as raw PNG bytes under the key "image", not
                    // as a resource reference.
                    intent.putExtra("image", stream.toByteArray())
                    val context = fragment.context
                    // The shared-element animation needs an Activity, so the fragment's context is
                    // cast to AppCompatActivity; "transition_image" must match the transition name
                    // used by the viewer for the image to animate between screens.
                    fragment.startActivity(
                        intent,
                        ActivityOptionsCompat.makeSceneTransitionAnimation(
                            context as AppCompatActivity,
                            imageView,
                            "transition_image"
                        ).toBundle()
                    )
                } catch (e: Exception) {
                    // Any failure, from bitmap encoding through the casts to starting the
                    // activity, is reduced to this generic toast.
                    Toast.makeText(fragment.requireContext(), "There was an error", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
