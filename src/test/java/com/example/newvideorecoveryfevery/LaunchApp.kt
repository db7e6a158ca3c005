/*
 * Starts whatever activity the manifest marks as launcher, the way a launcher intent does. It then
 * runs ten seconds of main-thread time and prints the activity's class name and the texts on
 * screen. It asserts nothing and is for viewing what a first launch shows.
 */
package com.example.newvideorecoveryfevery

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

// The app's start on Robolectric, as a phone's launcher starts it: mvn test -Dtest=LaunchApp
@RunWith(RobolectricTestRunner::class)
class LaunchApp {

    @Test
    fun launch() {
        val context = RuntimeEnvironment.getApplication()
        val main = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.packageName)
        // first() throws if no activity answers ACTION_MAIN with CATEGORY_LAUNCHER for this
        // package.
        val launcher = context.packageManager.queryIntentActivities(main, 0).first().activityInfo.name
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(launcher) as Class<Activity>, main).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        println("Showing: ${activity.javaClass.simpleName}")
        printTexts(activity.window.decorView)
    }

    private fun printTexts(view: View) {
        // isShown is false when the view or any ancestor is not visible, so hidden subtrees are
        // skipped whole.
        if (!view.isShown) return
        when {
            // A TextView with text prints that text; any other view with a content description
            // prints it in brackets.
            view is TextView && view.text.isNotEmpty() -> println("  ${view.text}")
            view.contentDescription != null -> println("  [${view.contentDescription}]")
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
