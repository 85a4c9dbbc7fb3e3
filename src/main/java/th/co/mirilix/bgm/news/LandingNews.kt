/*
 * Shows one web page in a WebView under a custom toolbar. The address and title come from the
 * intent's "url" and "title" extras on a fresh start, or after recreation from the same keys that
 * onSaveInstanceState writes. onCreate reads them before the toolbar and the WebView use them.
 * Back and the up button step through the page history before leaving the screen.
 */
package th.co.mirilix.bgm.news

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient

import kotlinx.android.synthetic.main.landing_webview.*

import th.co.mirilix.bgm.R

class LandingNews : AppCompatActivity() {

    internal var url: String? = null
    internal var title: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.landing_webview)

        getIntentExtrasFrom(savedInstanceState)
        setDefaultValue()
        setUp()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {

            // The up button acts like back here.
            if (webviewNews.canGoBack()) {
                webviewNews.goBack()

            } else {
                super.onBackPressed()
            }

            // Returning true stops the default up navigation from also running.
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    fun getIntentExtrasFrom(savedInstanceState: Bundle?) {
        // A null bundle means a fresh start, so the values come from the intent; otherwise the
        // saved values are used and the intent is not read.
        if (savedInstanceState == null) {
            val extras = intent.extras
            if (extras == null) {
                title = null
                url = null
            } else {
                url = extras.getString("url")
                title = extras.getString("title")
            }
        } else {
            url = savedInstanceState.getSerializable("url") as String?
            title = savedInstanceState.getSerializable("title") as String?
        }
        Log.v("URL", url)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable("url", url)
        outState.putSerializable("title", title)
    }

    fun setDefaultValue() {
        toolbar_titleNews.text = title
        setSupportActionBar(toolbarNews)
        supportActionBar?.run {
            setHomeButtonEnabled(true)
            setDisplayHomeAsUpEnabled(true)
            // Blanks the action bar's own title because toolbar_titleNews shows it instead.
            setTitle("")
        }
    }

    fun loadFinish() {
        progressBar.visibility = View.GONE
    }

    fun setUp() {
        webviewNews.getSettings().setJavaScriptEnabled(true)
        webviewNews.scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY

        webviewNews.webViewClient = object : WebViewClient() {

            // Keeps every link inside this WebView; returning true means the WebView handles the
            // load itself.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                view.loadUrl(url)
                return true
            }

            override fun onPageFinished(view: WebView, gUrl: String) {
                // Hides the progress bar after the first page finishes, and nothing here shows it
                // again.
                loadFinish()
            }
        }

        webviewNews.loadUrl(url)
    }

    override fun onBackPressed() {
        if (webviewNews.canGoBack()) {
            webviewNews.goBack()
        } else {
            super.onBackPressed()
        }
    }


}
