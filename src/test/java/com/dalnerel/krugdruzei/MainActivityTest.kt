/*
 * Exercises MainActivity under Robolectric through its binding and the WebView's shadow, which
 * records loaded URLs, installed clients and evaluated JavaScript. Tests call the client callbacks
 * directly instead of loading real pages, and call settleDrawer before reading drawer visibility.
 */
package com.dalnerel.krugdruzei

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import androidx.core.view.isGone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * JUnit builds a new instance per test, so each test gets its own activity, already created,
     * started and resumed by setup().
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val b = activity.binding
    private val web = shadowOf(b.webView)

    /**
     * Runs main-looper work due within one second of virtual time, then lets the DrawerLayout
     * finish settling so isDrawerVisible reflects the final state.
     */
    private fun settleDrawer() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        b.drawerLayout.computeScroll()
    }

    /**
     * Matches on text or content description; single() fails the test when no view or more than
     * one view matches.
     */
    private fun find(text: String, root: View = b.root) = ArrayList<View>().also {
        root.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT or View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
    }.single()

    @Test
    fun startsOnTheIntroPageWithItsWebSettings() {
        with(b.webView.settings) {
            assertTrue(javaScriptEnabled && javaScriptCanOpenWindowsAutomatically && domStorageEnabled)
            assertTrue(allowContentAccess && allowFileAccess && loadsImagesAutomatically && databaseEnabled)
        }
        assertTrue(CookieManager.getInstance().acceptCookie())
        assertEquals("file:///android_asset/index.html", web.lastLoadedUrl)
    }

    @Test
    fun toolbarButtonOpensTheDrawer() {
        assertTrue(b.toolBar.navigationIcon != null)
        find("Открыть меню").performClick()
        settleDrawer()
        assertTrue(b.drawerLayout.isDrawerVisible(b.navView))
    }

    @Test
    fun drawerItemLoadsItsPageClosesAndStaysUnselected() {
        b.drawerLayout.openDrawer(b.navView, false)
        settleDrawer()
        (find("Поиск участников", b.navView).parent as View).performClick()
        settleDrawer()
        assertEquals("https://community.example/statistika-poisk-uchastnikov-po-filtru/polzovateli/", web.lastLoadedUrl)
        // Both must be false: the drawer has closed and the profile item has not been left
        // checked.
        assertFalse(b.drawerLayout.isDrawerVisible(b.navView) || b.navView.menu.findItem(R.id.profile).isChecked)
    }

    @Test
    fun onlyNonHttpLinksGoToOtherApps() {
        val client = web.webViewClient
        assertFalse(client.shouldOverrideUrlLoading(b.webView, "https://community.example/pravila/"))
        assertFalse(client.shouldOverrideUrlLoading(b.webView, "http://community.example/"))
        // mailto, unlike http and https, returns true and starts an ACTION_VIEW intent with
        // CATEGORY_BROWSABLE and no explicit component.
        assertTrue(client.shouldOverrideUrlLoading(b.webView, "mailto:info@community.example"))
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("mailto:info@community.example", intent.dataString)
        assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE) && intent.component == null)
        // From here on, starting an unresolvable intent throws ActivityNotFoundException; tel:100
        // must still return true, so the client has to contain that failure.
        shadowOf(activity.application).checkActivities(true)
        assertTrue(client.shouldOverrideUrlLoading(b.webView, "tel:100"))
    }

    @Test
    fun pageShowsOnlyAfterTheHeaderIsHidden() {
        web.webViewClient.onPageStarted(b.webView, "https://community.example/", null)
        assertTrue(b.webView.isGone && !b.progressCircular.isGone)
        web.webViewClient.onPageFinished(b.webView, "https://community.example/")
        // After onPageFinished the script hiding .header-bg has been sent but the WebView stays
        // gone; only the script's callback shows the page and hides the spinner.
        assertTrue(web.lastEvaluatedJavascript.contains("'.header-bg { display: none; }'") && b.webView.isGone)
        web.lastEvaluatedJavascriptCallback.onReceiveValue(null)
        assertTrue(!b.webView.isGone && b.progressCircular.isGone)
    }

    @Test
    fun chosenImageReachesThePageOnce() {
        val params = object : WebChromeClient.FileChooserParams() {
            override fun getMode() = 0
            override fun getAcceptTypes() = null
            override fun isCaptureEnabled() = false
            override fun getTitle() = null
            override fun getFilenameHint() = null
            override fun createIntent() = null
        }
        val results = ArrayList<List<Uri>?>()
        // Two overlapping requests both return true, yet one callback fires at once with null, so
        // a single request stays pending.
        repeat(2) { assertTrue(web.webChromeClient.onShowFileChooser(b.webView, { results += it?.toList() }, params)) }
        assertEquals(listOf(null), results)
        val started = shadowOf(activity).nextStartedActivityForResult
        val chooser = started.intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertTrue(started.requestCode == 100 && chooser.type == "image/*" && chooser.hasCategory(Intent.CATEGORY_OPENABLE))
        val image = Intent().setData(Uri.parse("content://media/images/1"))
        // A result with another request code is ignored; of two OK results with code 100 only the
        // first reaches the pending callback.
        shadowOf(activity).callOnActivityResult(7, Activity.RESULT_CANCELED, null)
        repeat(2) { shadowOf(activity).callOnActivityResult(100, Activity.RESULT_OK, image) }
        assertEquals(listOf(null, listOf(image.data)), results)
    }

    @Test
    fun backClosesTheDrawerThenGoesBackThenLeaves() {
        web.setCanGoBack(true)
        b.drawerLayout.openDrawer(b.navView, false)
        activity.onBackPressed()
        settleDrawer()
        // The first press only closes the drawer; the WebView gets no goBack.
        assertFalse(b.drawerLayout.isDrawerVisible(b.navView) || web.goBackInvocations > 0)
        activity.onBackPressed()
        assertTrue(web.goBackInvocations == 1 && !activity.isFinishing)
        web.setCanGoBack(false)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
