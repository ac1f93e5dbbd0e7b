/*
 * Robolectric tests of downloads started from the grades page's web view. download opens that page
 * through the settings screen, sets Build.VERSION.SDK_INT to a chosen level by reflection, and
 * fires the view's download listener with a PDF. One test grants storage permission below Android
 * 10 and expects the request to be queued, titled with the file name, along with a downloading
 * snackbar. The other expects a missing permission to be requested, and from Android 10 a new
 * request is made even with the permission granted, with no download queued. restoreSdk puts the
 * real level back after each test because the field is static and shared.
 */
package app.screens

import android.Manifest
import android.app.DownloadManager
import android.content.Context
import android.os.Build
import android.webkit.WebView
import android.view.View
import android.widget.TextView
import com.cory.texarkanacollege.MainActivity
import com.cory.texarkanacollege.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class WebViewFragmentTest {

    private val context = RuntimeEnvironment.getApplication()
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val sdk = Build.VERSION.SDK_INT

    @After
    fun restoreSdk() {
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
    }

    /** Opens the grades page from the settings screen and starts a download from it */
    private fun download(sdkInt: Int): WebView {
        activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.navigation_settings
        ShadowLooper.idleMainLooper()
        activity.findViewById<View>(R.id.constraintGradeSettings).performClick()
        ShadowLooper.idleMainLooper()
        val webView = activity.findViewById<WebView>(R.id.webView)
        // The level is set only after the page opens, so only the listener's handling sees the
        // changed version.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdkInt)
        // The content disposition names report.pdf, which the first test expects as the request
        // title.
        shadowOf(webView).downloadListener.onDownloadStart(
            "https://example.com/files/report.pdf", "agent", "attachment; filename=report.pdf", "application/pdf", 10)
        ShadowLooper.idleMainLooper()
        return webView
    }

    private fun downloads() = shadowOf(context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)

    @Test
    fun downloadIsQueuedWithPermissionBelowAndroid10() {
        shadowOf(context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val webView = download(Build.VERSION_CODES.P)
        // The listener installed on the web view is the app's DownloadStartListener.
        assertTrue(shadowOf(webView).downloadListener is DownloadStartListener)
        assertEquals("report.pdf", shadowOf(downloads().getRequest(0)).title)
        assertEquals(context.getString(R.string.downloading),
            activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text)
    }

    @Test
    fun downloadAsksForPermissionWithoutItAndFromAndroid10() {
        download(Build.VERSION_CODES.P)
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions.single())
        shadowOf(context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        download(Build.VERSION_CODES.Q)
        // Even with the permission granted, at Q a new permission request replaces the earlier
        // one. Neither call queues a download.
        assertTrue(request !== shadowOf(activity).lastRequestedPermission)
        assertEquals(0, downloads().requestCount)
    }
}
