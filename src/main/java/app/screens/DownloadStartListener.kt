/*
 * Starts file downloads requested by a WebView hosted in a WebViewFragment, as long as the
 * fragment's permission helper reports access and the device runs below Android 10. A qualifying
 * download becomes a DownloadManager request carrying the WebView's cookies and user agent, named
 * from the page URL, saved to the public Downloads folder and confirmed with a styled snackbar. In
 * every other case only a permission request is made.
 */
package app.screens

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.webkit.CookieManager
import android.webkit.DownloadListener
import android.webkit.URLUtil

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat

import com.cory.texarkanacollege.R
import com.google.android.material.snackbar.Snackbar

import kotlin.jvm.internal.Ref

/**
 * pageUrl is a shared mutable holder rather than a plain String, so each download reads whatever
 * page address the fragment stored last, not the address at construction time.
 */
class DownloadStartListener(private val owner: WebViewFragment, private val pageUrl: Ref.ObjectRef<String>, private val anchorView: ConstraintLayout):
    DownloadListener {

    override fun onDownloadStart(url: String?,
       userAgent: String?, contentDisposition: String?,
       mimeType: String?, contentLength: Long) {
        // Downloads go through DownloadManager only below Android 10; otherwise permission is requested again
        if (owner.managePermissions.hasPermission(owner.requireContext()) && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            val request = DownloadManager.Request(Uri.parse(url))
            request.setMimeType(mimeType)
            //cookies
            val cookies = CookieManager.getInstance().getCookie(url)
            // Copying the WebView's cookies for this URL lets DownloadManager send the same
            // session as the page, so downloads that need a login can still be authorized.
            request.addRequestHeader("cookie", cookies)
            //user agent
            request.addRequestHeader("User-Agent", userAgent)
            request.setDescription("Downloading file...")
            // The name is guessed from the page URL (pageUrl.element), not the download url,
            // together with the content disposition and MIME type; the call on the destination
            // line repeats it with the same inputs, so title and file name match.
            request.setTitle(URLUtil.guessFileName(pageUrl.element, contentDisposition, mimeType))
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(pageUrl.element, contentDisposition, mimeType))
            val downloadManager =
                owner.requireActivity().baseContext.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            // Enqueueing hands the transfer to the system service, which runs on its own and shows
            // a notification when it completes.
            downloadManager.enqueue(request)
            val snackbar = Snackbar.make(anchorView, owner.requireContext().getString(R.string.downloading), Snackbar.LENGTH_LONG)
            snackbar.view.background = ResourcesCompat.getDrawable(snackbar.context.resources, R.drawable.snackbar_corners, snackbar.context.theme)
            snackbar.show()
        } else {
            // This branch enqueues nothing, so a download that lands here is dropped even if
            // permission is then granted.
            owner.managePermissions.requestPermission(owner.requireContext())

        }
    }
}
