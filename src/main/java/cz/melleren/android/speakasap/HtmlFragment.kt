package cz.melleren.android.speakasap

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.preference.PreferenceManager
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import kotlin.properties.Delegates

class HtmlFragment : Fragment() {
    var scrollableActivity: ScrollableActivity? = null
    var webView: WebView by Delegates.notNull()
    val filename by lazy { arguments.getString(ARG_FILENAME) }

    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        // The cast throws if the host activity does not implement ScrollableActivity, so only such
        // activities may host this fragment.
        scrollableActivity = activity as ScrollableActivity
    }

    override fun onDetach() {
        super.onDetach()
        scrollableActivity = null
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?,
                              savedInstanceState: Bundle?
    ): View? {
        webView = inflater?.inflate(R.layout.fragment_html, container, false) as WebView
        webView.settings.javaScriptEnabled = true
        webView.settings.setSupportZoom(false)
        webView.settings.builtInZoomControls = false
        webView.settings.domStorageEnabled = true

        val application = activity.application as TheoryApp
        // Exposes playAudio, playVideo and launchExercise to page scripts as the global object
        // "Android"; needs JavaScript enabled above.
        webView.addJavascriptInterface(JavascriptInterface(application), "Android")

        // Here the browser logic is overwritten to open relative URLs
        // on the website in an external (custom tab) browser.
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)

                // Restore scroll position for new page.
                scrollUpdateHandler.postDelayed(scrollUpdateRunnable, 100)
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean
            {
                // Links in the lesson resolve against the asset base URL, so the file scheme and
                // the asset folder are stripped and the remainder is appended to the website host;
                // a link to another site is opened as it is.
                val fullUrl = if (url?.startsWith("file://") == true) "https://site.example" + url.removePrefix("file://").removePrefix("/android_asset") else url

                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(fullUrl))
                val extras = Bundle()

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    // A null session binder is what marks the intent as a custom tab request;
                    // browsers without support open it as a plain view.
                    extras.putBinder(EXTRA_CUSTOM_TABS_SESSION, null)
                }

                intent.putExtras(extras)

                intent.putExtra(EXTRA_CUSTOM_TABS_TOOLBAR_COLOR, resources.getColor(R.color.primaryColor))

                startActivity(intent)

                // True keeps the WebView from navigating away from the lesson itself.
                return true
            }
        }

        loadData()
        return webView
    }

    protected fun loadData() {
        // Load the template and inject the text from the theory file.
        val template = activity.assets.open("template.html").reader().use { it.readText() }
        // Throws if the named asset is missing; the lesson text replaces the include marker in the
        // template as plain text, not regex.
        val data = activity.assets.open("lessons/" + filename).reader().use { it.readText() }
        webView.loadDataWithBaseURL(
                "file:///android_asset/",
                template.replace(
                        "{% include template %}",
                        data, false),
                null,
                "utf-8",
                null)
    }

    override fun onResume() {
        super.onResume()
        // Apply the font size preference.
        val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
        // The preference is stored as a string percentage, e.g. "120" enlarges text to 120%; a
        // non-numeric value throws here.
        val size = Integer.parseInt(prefs.getString("fontSize", "100"))
        webView.settings.textZoom = size
    }

    val scrollUpdateHandler = Handler()
    val scrollUpdateRunnable = object : Runnable {
        override fun run() {
            if (webView.contentHeight > 0) {
                scrollableActivity?.updateScroll()
            } else {
                // Retries every 100 ms while contentHeight is zero; it never stops on its own if
                // the page never gets height.
                scrollUpdateHandler.postDelayed(this, 100)
            }
        }
    }
}
