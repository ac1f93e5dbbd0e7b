package app.screens

import com.cory.texarkanacollege.MainActivity

/**
 * This class is used to call into the main activity from a fragment
 * The context of the passed fragment must be the main activity
 *
 * @param fragment the fragment whose context is the main activity
 */
class MainActivityTask(private val fragment: MainFragment) : Runnable {

    /**
     * The fragment must be attached to MainActivity when this runs; a null or different context
     * makes the cast throw.
     */
    override fun run() {
        val home = fragment.context as MainActivity
        home.showBottomNavigation()
    }
}
