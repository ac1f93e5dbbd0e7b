package app.screens

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.cory.texarkanacollege.R
import kotlin.jvm.internal.Ref

/**
 * This fragment shows a web page, given as "url" in its arguments, and hands its downloads to
 * DownloadStartListener
 */
class WebViewFragment : Fragment() {

    /** Checks and asks for the storage permission that downloads need */
    val managePermissions = ManagePermissions()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_web_view, container, false)
    }

    /** Loads the page, keeps its links inside the web view and sets the download listener */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The URL of the page shown, shared by reference with the download listener
        val url = Ref.ObjectRef<String>()
        // !! throws when the fragment has no "url" argument, as happens when it is made without
        // newInstance.
        url.element = requireArguments().getString("url")!!

        val webView = view.findViewById<WebView>(R.id.webView)
        webView.webViewClient = object : WebViewClient() {
            // Having a client keeps followed links inside the web view. Each page start updates
            // the shared URL, so a download sees the page it came from.
            override fun onPageStarted(view: WebView, pageUrl: String, favicon: Bitmap?) {
                url.element = pageUrl
            }
        }
        // The cast needs the root of fragment_web_view to be a ConstraintLayout.
        webView.setDownloadListener(DownloadStartListener(this, url, view as ConstraintLayout))
        // Loading comes last, so the client and the download listener are set before the first
        // page starts.
        webView.loadUrl(url.element)
    }

    companion object {
        /** Makes the fragment that shows the page at the given URL */
        fun newInstance(url: String) = WebViewFragment().apply { arguments = Bundle().apply { putString("url", url) } }
    }
}
