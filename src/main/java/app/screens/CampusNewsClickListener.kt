package app.screens

import android.view.View
import com.cory.texarkanacollege.R

/** Opens the campus news page in the web view */
class CampusNewsClickListener(private val fragment: SettingsFragment, private val action: Int) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        // The page address comes from the campus_news_url string resource.
        fragment.navigateTo(WebViewFragment.newInstance(fragment.getString(R.string.campus_news_url)))
    }
}
