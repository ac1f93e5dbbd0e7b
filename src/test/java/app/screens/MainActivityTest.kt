/*
 * A single Robolectric test walks MainActivity's bottom navigation bar. It checks that the home
 * screen opens first with the empty-assignment message, then switches to settings. It then returns
 * home and expects the bar to be visible again.
 */
package app.screens

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.cory.texarkanacollege.MainActivity
import com.cory.texarkanacollege.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun startShowsHomeAndSettingsAndBarComesBackOnHome() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val bar = activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView)
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragment_container) is MainFragment)
        val emptyText = activity.findViewById<LinearLayout>(R.id.assignmentList).getChildAt(0) as TextView
        assertEquals("There are no assignments", emptyText.text)

        bar.selectedItemId = R.id.navigation_settings
        // The main looper is idled so that any work posted by the selection runs before the
        // container is checked.
        ShadowLooper.idleMainLooper()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragment_container) is SettingsFragment)

        // MainFragment runs MainActivityTask when it resumes
        bar.visibility = View.GONE
        bar.selectedItemId = R.id.navigation_home
        ShadowLooper.idleMainLooper()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragment_container) is MainFragment)
        // Because the bar was hidden before returning home, this check proves that the home path
        // set it back to visible.
        assertEquals(View.VISIBLE, bar.visibility)
    }
}
