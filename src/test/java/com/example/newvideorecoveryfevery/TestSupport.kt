package com.example.newvideorecoveryfevery

import android.app.Activity
import android.os.Looper
import org.junit.Assert.assertNotNull
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

// Runs the main looper while background work (scans on Dispatchers.IO) goes on, until the condition holds
fun waitUntil(seconds: Int = 20, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + seconds * 1000L
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "condition not met in $seconds s" }
        shadowOf(Looper.getMainLooper()).idle()
        // idle() only runs work already queued on the main thread; the sleep gives background
        // threads time to post more.
        Thread.sleep(20)
    }
}

// Creates the activity that `from` started last, as the system would
fun startedBy(from: Activity): Activity {
    val intent = shadowOf(from).nextStartedActivity
    assertNotNull("no activity started", intent)
    @Suppress("UNCHECKED_CAST")
    val cls = Class.forName(intent.component!!.className) as Class<Activity>
    // Built with the started intent, so the new screen sees its extras.
    return Robolectric.buildActivity(cls, intent).setup().get()
}
