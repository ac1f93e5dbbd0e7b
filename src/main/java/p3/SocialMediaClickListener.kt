package p3

import android.view.View
import app.screens.SettingsFragment
import app.screens.WebViewFragment
import com.cory.texarkanacollege.R

/** Opens the social media page in the web view */
class SocialMediaClickListener(private val fragment: SettingsFragment, private val action: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        // The page address comes from the social_media_url string resource.
        fragment.navigateTo(WebViewFragment.newInstance(fragment.getString(R.string.social_media_url)))
    }
}
