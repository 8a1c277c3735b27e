/*
 * Launches SearchActivity with a link and an engine code in its intent extras. Through Robolectric
 * shadows it checks which URL the web view loads, how the loading views toggle with the page
 * callbacks, and that back finishes the activity.
 */
package com.weldatro.image.search.by.image

import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebView

import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SearchActivityTest {
    /**
     * The link contains ':', '/', '?', '&' and '=' so the test proves it is percent-encoded before
     * it is appended. An unencoded '&' would split the engine's own query.
     */
    private val link = "file:///tmp/a.png?x=1&y=2"

    private fun open(value: Int) = Robolectric.buildActivity(SearchActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), SearchActivity::class.java)
            .putExtra("link", Uri.parse(link)).putExtra("value", value)).setup().get()

    @Test
    fun eachValueLoadsItsEngine() {
        // Codes 1 to 3 map to Google, Yandex and Bing in that order. Each URL is the engine prefix
        // plus the encoded link; for example, '?' becomes %3F and '&' becomes %26.
        val urls = (1..3).map { shadowOf(open(it).findViewById<WebView>(R.id.webView)).lastLoadedUrl }
        assertEquals(listOf("https://www.google.com/searchbyimage?image_url=",
            "https://yandex.com/images/search?rpt=imageview&url=",
            "https://www.bing.com/images/search?view=detailv2&iss=sbi&FORM=SBIHMP&sbisrc=UrlPaste&q=imgurl:")
            .map { it + "file%3A%2F%2F%2Ftmp%2Fa.png%3Fx%3D1%26y%3D2" }, urls)
    }

    @Test
    fun loadingViewsShowOnlyWhileAPageLoads() {
        val activity = open(1)
        val views = listOf(R.id.progressBar, R.id.loadingTv, R.id.webView).map { activity.findViewById<View>(it)!! }
        val web = views[2] as WebView
        // The callbacks are invoked directly on the client the activity installed, so no real page
        // load is needed.
        shadowOf(web).webViewClient.onPageStarted(web, link, null)
        // While a page loads, the progress bar and text are visible and the web view is GONE.
        // onPageFinished inverts all three.
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.GONE), views.map { it.visibility })
        shadowOf(web).webViewClient.onPageFinished(web, link)
        assertEquals(listOf(View.GONE, View.GONE, View.VISIBLE), views.map { it.visibility })
    }

    @Test
    fun backFinishesThePage() {
        val activity = open(1)
        activity.findViewById<View>(R.id.back)!!.performClick()
        // The back view's click handler must call finish on the activity.
        assertTrue(activity.isFinishing)
    }
}
