package com.cory.texarkanacollege

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.screens.MainFragment
import app.screens.SettingsFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationBarView

/**
 * The app's start: hosts the screens in fragment_container and switches between the home and
 * settings screens with the bottom navigation bar
 */
class MainActivity : AppCompatActivity(), NavigationBarView.OnItemSelectedListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // The listener is set on every creation, since a recreated activity has new views.
        findViewById<BottomNavigationView>(R.id.bottomNavigationView).setOnItemSelectedListener(this)

        // The home screen shows on first start; after a recreation the fragment manager restores the screen
        if (savedInstanceState == null) {
            showScreen(MainFragment())
        }
    }

    /** Shows the screen of the selected bottom navigation item */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Each selection builds a new fragment instead of reusing the one shown.
            R.id.navigation_home -> showScreen(MainFragment())
            R.id.navigation_settings -> showScreen(SettingsFragment())
        }
        // Returning true shows the item as selected.
        return true
    }

    /** Shows the bottom navigation bar again, after a screen that hides it is left */
    fun showBottomNavigation() {
        findViewById<BottomNavigationView>(R.id.bottomNavigationView).visibility = View.VISIBLE
    }

    private fun showScreen(fragment: Fragment) {
        // These replacements are not added to the back stack, so back never returns to the
        // previous tab.
        supportFragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).commit()
    }
}
