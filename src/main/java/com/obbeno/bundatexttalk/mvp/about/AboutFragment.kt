/*
 * Shows a remote about page in a WebView, with a progress bar tracking the load. onViewReady sets
 * the toolbar title and attaches a WebViewClient that shows the bar when a page starts and hides
 * it when the page finishes. It also attaches a WebChromeClient that copies load progress into the
 * bar. A key listener makes the back key step through the WebView's history and passes the event
 * on only when there is nothing to go back to.
 */
package com.obbeno.bundatexttalk.mvp.about

import android.graphics.Bitmap
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.TextView
import com.obbeno.bundatexttalk.R
import com.obbeno.bundatexttalk.base.BaseFragment

class AboutFragment : BaseFragment(){

    /**
     * Assigned in onViewReady before either client is attached, so every callback that touches it
     * runs after it is initialised.
     */
    private lateinit var progressbar: ProgressBar

    override fun getLayoutRes(): Int = R.layout.about_fragment

    override fun onGetBundleData() {
    }

    override fun onViewReady(view: View?, savedInstanceState: Bundle?) {
        val toolbarTitle = requireView().findViewById<TextView>(R.id.txt_toolbar_title)
        toolbarTitle.text = "About"

        // The !! throws if onViewReady receives a null view, while the other lookups use
        // requireView instead.
        progressbar = view!!.findViewById(R.id.progressbar)

        val webViewClient = object: WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                // The default implementation returns false, so links load inside this WebView and
                // trigger the page callbacks below.
                return super.shouldOverrideUrlLoading(view, request)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                progressbar.visibility = View.VISIBLE
                super.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                progressbar.visibility = View.GONE
                super.onPageFinished(view, url)
            }
        }
        requireView().findViewById<WebView>(R.id.webview).webViewClient = webViewClient

        requireView().findViewById<WebView>(R.id.webview).loadUrl("http://app-server.example:8000/about")
        requireView().findViewById<WebView>(R.id.webview).settings.javaScriptEnabled =true
        requireView().findViewById<WebView>(R.id.webview).settings.defaultTextEncodingName ="utf-8"

        requireView().findViewById<WebView>(R.id.webview)?.webChromeClient = object: WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                // newProgress runs from 0 to 100, so with the default max of 100 a value of 40
                // fills the bar to 40 percent.
                progressbar.progress = newProgress
            }
        }

        // Back key navigates the web history before leaving the page
        requireView().findViewById<WebView>(R.id.webview).setOnKeyListener(object : View.OnKeyListener {

            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (requireView().findViewById<WebView>(R.id.webview).canGoBack()) {
                        requireView().findViewById<WebView>(R.id.webview).goBack()
                        return true
                    }
                }

                // Returning false for other keys, or for back with no history, leaves the event to
                // the normal back handling.
                return false
            }
        })
    }

    companion object {
        fun newInstance() : AboutFragment = AboutFragment()
    }

}
