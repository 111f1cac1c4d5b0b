/*
 * Checks that SplashActivity, once set up, starts MainActivity and finishes itself within one
 * wall-clock second.
 */
package com.dalnerel.krugdruzei

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    @Test
    fun opensMainActivityAfterItsTimerAndFinishes() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Waits one real second; the test never idles the main looper before reading the next
        // started activity.
        Thread.sleep(1000)
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }
}
