/*
 * Shows the test file held by the application as a web page and turns some of its links into app
 * navigation. onCreate builds the gateway URL from the server address and that filename and loads
 * it with the saved token as an Authorization header. It then installs a WebViewClient for later
 * link loads. A URL ending in /seven/ closes the screen. One ending in /seven/ plus a single digit
 * and a slash opens that lesson in HtmlActivity. Any other URL is left to the WebView.
 */
package cz.melleren.android.speakasap

import android.content.Intent
import android.os.Bundle
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import android.support.v7.app.AppCompatActivity

import cz.melleren.android.speakasap.menu.LessonsKt
import cz.melleren.android.speakasap.utils.ApiManager

class TestActivity : AppCompatActivity() {
    val webView: WebView by lazy { findViewById<WebView>(R.id.webView) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test)

        webView.settings.javaScriptEnabled = true
        webView.settings.setSupportZoom(false)
        webView.settings.builtInZoomControls = false
        webView.settings.domStorageEnabled = true

        val url = "${ApiManager.serverAddress}/ru/api/gateway/?to=${(application as TheoryApp).test.filename}"
        webView.loadUrl(
            url,
            mapOf(Pair("Authorization", "Token ${ApiManager.token}"))
        )

        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                if (request?.url.toString().matches(Regex(".*/seven/$"))) {
                    finish()
                    // Returning true keeps the WebView from loading the URL itself.
                    return true
                } else if (request?.url.toString().matches(Regex(".*/seven/\\d/$"))) {
                    // The digit before the trailing slash is the lesson number
                    val order = request?.url.toString()[request?.url.toString().length - 2].toString().toInt()
                    val intent = Intent(this@TestActivity, HtmlActivity::class.java)
                    // For .../seven/3/ the order is 3, which selects lessons[2] because the list
                    // is zero-based.
                    val lesson = (application as TheoryApp).lessons[order - 1]
                    intent.putExtra(ARG_FILENAME, lesson.filename)
                    intent.putExtra(ARG_TITLE, lesson.title)
                    intent.putExtra(LessonsKt.getARG_ORDER(), order)
                    startActivity(intent)
                    return true
                }
                return false
            }
        }
    }
}
