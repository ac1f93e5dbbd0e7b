/*
 * Robolectric tests of the post screen's image. A solid blue bitmap is compressed to PNG bytes and
 * handed to a CommunityBoardPostFragment through its arguments, and the fragment is committed into
 * MainActivity's container. Its image view is then clicked. One test expects
 * ViewImageCommunityBoardPostIntent to start with bytes that decode to the same pixels, and
 * expects that activity to show them. The other empties the view first and expects an error toast
 * and no started activity.
 */
package app.screens

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.widget.ImageView
import com.cory.texarkanacollege.MainActivity
import com.cory.texarkanacollege.R
import com.cory.texarkanacollege.ViewImageCommunityBoardPostIntent
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream

@RunWith(RobolectricTestRunner::class)
class CommunityBoardPostFragmentTest {

    /**
     * JUnit makes a new test instance for each test method, so every test gets its own activity
     * and bitmap.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888)

    /** Shows a post with the test bitmap, as the community board opens it, and returns its image view */
    private fun showPost(): ImageView {
        bitmap.eraseColor(Color.BLUE)
        val stream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
        val fragment = CommunityBoardPostFragment()
        // PNG is lossless, so after the round trip through these bytes every pixel is kept and
        // sameAs can compare them exactly.
        fragment.arguments = Bundle().apply { putByteArray("image", stream.toByteArray()) }
        // commitNow runs the transaction at once, so the fragment's image view exists before
        // findViewById looks for it.
        activity.supportFragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).commitNow()
        return activity.findViewById(R.id.communityBoardPostImage)
    }

    @Test
    fun imageClickOpensItFullScreen() {
        showPost().performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(ViewImageCommunityBoardPostIntent::class.java.name, intent.component!!.className)
        val image = intent.getByteArrayExtra("image")!!
        assertTrue(bitmap.sameAs(BitmapFactory.decodeByteArray(image, 0, image.size)))

        // Building the full-screen activity from the captured intent checks that the receiving
        // side reads the same image extra.
        val fullScreen = Robolectric.buildActivity(ViewImageCommunityBoardPostIntent::class.java, intent).setup().get()
        assertTrue(bitmap.sameAs((fullScreen.findViewById<ImageView>(R.id.viewImage).drawable as BitmapDrawable).bitmap))
    }

    @Test
    fun imageClickWithNothingToDrawShowsTheError() {
        showPost().apply { setImageDrawable(null) }.performClick()
        assertEquals("There was an error", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
