/*
 * Checks both buttons of the exit screen. Rate starts an ACTION_VIEW intent for the app's market
 * page, and Exit finishes the activity.
 */
package com.example.newvideorecoveryfevery

import android.content.Intent
import android.view.View
import com.example.newvideorecoveryfevery.activities.ExitActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ExitTest {
    @Test
    fun rateOpensStoreAndExitFinishes() {
        val exit = Robolectric.buildActivity(ExitActivity::class.java).setup().get()
        exit.findViewById<View>(R.id.btnRate).performClick()
        // nextStartedActivity takes the intent off the shadow's queue, so this reads the intent
        // from the Rate click.
        val rate = shadowOf(exit).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, rate.action)
        assertEquals("market://details?id=com.example.newvideorecoveryfevery", rate.dataString)
        exit.findViewById<View>(R.id.btnExit).performClick()
        assertTrue(exit.isFinishing)
    }
}
