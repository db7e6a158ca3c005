/*
 * Drives the app-list screens under Robolectric, using packages installed into the shadow
 * PackageManager. The first test goes from the selection screen to the kinds screen, then to the
 * installed, update and system lists, and on into the detail screen, checking the intent, dialog
 * or toast that each action produces. The second test opens a list directly with its APK extra.
 */
package com.example.newvideorecoveryfevery

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.newvideorecoveryfevery.activities.FevVidSelectionActivity
import com.example.newvideorecoveryfevery.annasapkinfowork.AllApkActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ApkInfoTest {
    private val pm get() = shadowOf(RuntimeEnvironment.getApplication().packageManager)

    /**
     * flags default to 0, giving a non-system app; passing FLAG_SYSTEM marks the package as a
     * system app, as Clock is below.
     */
    private fun install(pkg: String, label: String, version: String?, flags: Int = 0) = pm.installPackage(PackageInfo().apply {
        packageName = pkg
        versionName = version
        applicationInfo = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = label; sourceDir = "/data/app/$pkg/base.apk"; this.flags = flags }
    })

    private fun click(a: Activity, id: Int) {
        a.findViewById<View>(id).performClick()
        // Idling the main looper for a second lets posted and delayed work up to that time run
        // before the test reads the result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    private fun items(list: Activity): Map<String, View> {
        val rv = list.findViewById<RecyclerView>(R.id.installed_app_list)
        // Rows are keyed by the app name they show: only children the RecyclerView has laid out
        // are seen, and rows sharing a name collapse to the last one.
        return (0 until rv.childCount).map { rv.getChildAt(it) }.associateBy { text(it, R.id.list_app_name) }
    }

    private fun openDetail(list: Activity, name: String): Activity {
        // getValue throws when no row shows that name, so a missing app fails the test here.
        items(list).getValue(name).findViewById<View>(R.id.cardview).performClick()
        return startedBy(list)
    }

    @Test
    fun listsEachKindAndDetailActions() {
        install("com.example.notes", "Notes", "2.1")
        install("com.example.plain", "Plain", "1.0")
        install("com.android.clock", "Clock", "15", ApplicationInfo.FLAG_SYSTEM)
        val notesMain = ComponentName("com.example.notes", "com.example.notes.Main")
        pm.addActivityIfNotPresent(notesMain)
        // Only Notes gets a launcher activity, so it can be opened and Plain cannot.
        pm.addIntentFilterForActivity(notesMain, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })

        val main = Robolectric.buildActivity(FevVidSelectionActivity::class.java).setup().get()
        click(main, R.id.btnApkScanning)
        val kinds = startedBy(main)
        // Each button on the kinds screen is clicked in turn, and the screens it starts are
        // collected in the order the destructuring below expects.
        val lists = listOf(R.id.btnInstalledApk, R.id.btnUpdateScan, R.id.btnSystemApplications).map { click(kinds, it); startedBy(kinds) }
        val (installed, update, system) = lists
        for (list in listOf(installed, update)) {
            val names = items(list).keys
            // containsAll lets other listed apps pass, and the count line is checked against
            // however many rows are shown.
            assertTrue(names.containsAll(listOf("Notes", "Plain")) && "Clock" !in names)
            assertEquals("${names.size} Apps Found", text(list.window.decorView, R.id.totalapp))
        }
        assertEquals(setOf("Clock"), items(system).keys)
        assertEquals("1 Apps Found", text(system.window.decorView, R.id.totalapp))

        val notes = openDetail(installed, "Notes")
        assertEquals("Notes", text(notes.window.decorView, R.id.txtAppName))
        assertEquals("com.example.notes", text(notes.window.decorView, R.id.app_package))
        assertEquals("2.1", text(notes.window.decorView, R.id.txtCurrentVersion))
        // A nonzero bitmap width shows that an icon was drawn into the view.
        assertTrue((notes.findViewById<ImageView>(R.id.app_img).drawable as BitmapDrawable).bitmap.width > 0)

        click(notes, R.id.cvOpenApp)
        assertEquals(notesMain, shadowOf(notes).nextStartedActivity.component)
        click(notes, R.id.cvLaunchApp)
        val settings = shadowOf(notes).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals("package:com.example.notes", settings.dataString)
        click(notes, R.id.cvUninstall)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.txtYes).performClick()
        // Confirming the uninstall starts the same app details intent as the settings button;
        // comparing the toUri(0) strings compares action and data, not Intent identity.
        assertEquals(settings.toUri(0), shadowOf(notes).nextStartedActivity.toUri(0))
        assertFalse(dialog.isShowing)
        click(notes, R.id.btnCheckUpdate)
        assertEquals("http://play.google.com/store/apps/details?id=com.example.notes", shadowOf(notes).nextStartedActivity.dataString)

        // no launcher activity: a toast instead
        val plain = openDetail(installed, "Plain")
        click(plain, R.id.cvOpenApp)
        assertNull(shadowOf(plain).nextStartedActivity)
        assertEquals("com.example.plain Error, Please Try Again...", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun appWithoutVersionNameIsListed() {
        install("com.example.nover", "NoVersion", null)
        val list = Robolectric.buildActivity(AllApkActivity::class.java, Intent().putExtra("APK", "INSTALLED")).setup().get()
        // The list is opened straight from the APK extra, bypassing the selection screens; idling
        // lets its posted work run before the rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val detail = openDetail(list, "NoVersion")
        // A null versionName is shown as "0".
        assertEquals("0", text(detail.window.decorView, R.id.txtCurrentVersion))
    }
}
