/*
 * Starts the app as a launcher would: resolves the package's launch intent, builds the activity it
 * names, waits a second, then builds whichever activity that one started and prints the WebView's
 * loaded URL and each drawer item title.
 */
package com.dalnerel.krugdruzei

import android.app.Activity
import android.content.Intent
import androidx.core.view.forEach
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The README's start, as a device would; plain test runs skip it. */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    /**
     * The class comes from the intent's component by name; asSubclass throws if it is not an
     * Activity.
     */
    private fun start(intent: Intent) = Robolectric.buildActivity(
        Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent
    ).setup().get()

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val splash = start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        Thread.sleep(1000)
        val main = start(shadowOf(splash).nextStartedActivity) as MainActivity
        println("WebView: " + shadowOf(main.binding.webView).lastLoadedUrl)
        main.binding.navView.menu.forEach { println("Drawer: " + it.title) }
    }
}
