package app.screens

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.cory.texarkanacollege.R

/**
 * This fragment shows a community board post's image, given as PNG bytes under "image" in its
 * arguments; a click on the image opens it full screen
 */
class CommunityBoardPostFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the view itself.
        return inflater.inflate(R.layout.fragment_community_board_post, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val imageView = view.findViewById<ImageView>(R.id.communityBoardPostImage)
        // The layout's placeholder shows until the post's image is set
        val image = arguments?.getByteArray("image")
        // Without the "image" argument, the placeholder stays. decodeByteArray returns null for
        // bytes it cannot decode, and a null bitmap leaves no image.
        if (image != null) {
            imageView.setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.size))
        }
        imageView.setOnClickListener(SettingsActionClickListener(this, imageView, 1))
    }
}
