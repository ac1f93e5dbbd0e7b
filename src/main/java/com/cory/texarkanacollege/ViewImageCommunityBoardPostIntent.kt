package com.cory.texarkanacollege

import android.graphics.BitmapFactory
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity

/**
 * Shows a community board post's image full screen; the image comes as PNG bytes in the "image" extra
 */
class ViewImageCommunityBoardPostIntent : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_image)

        // !! throws if the intent has no "image" extra. Bytes that do not decode give a null
        // bitmap, which shows nothing.
        val image = intent.getByteArrayExtra("image")!!
        findViewById<ImageView>(R.id.viewImage).setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.size))
    }
}
