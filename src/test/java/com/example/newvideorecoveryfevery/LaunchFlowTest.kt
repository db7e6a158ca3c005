/*
 * Tests of the launch path and the main screen. The launch path covers the splash screen reading
 * remote settings, the permission and onboarding screens, and the main screen's buttons, drawer,
 * exit sheet and interstitial gating. Shared state lives in MyAppConfig.instance and in static ad
 * and consent flags. Tests set that state explicitly and restore global overrides such as SDK_INT
 * in finally blocks. seed writes the remote data, allFiles sets all-files access, and
 * tapGetStarted runs the splash screen to its button.
 */
package com.example.newvideorecoveryfevery

import android.Manifest
import android.app.Activity
import android.app.AppOpsManager
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Build
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewpager.widget.ViewPager
import com.example.newvideorecoveryfevery.activities.*
import com.example.newvideorecoveryfevery.annasapkinfowork.APKSelectionActivity
import com.example.newvideorecoveryfevery.annasdeviceinfowork.DeviceInfoSelectionActivity
import com.example.newvideorecoveryfevery.model.AdIds
import com.example.newvideorecoveryfevery.model.Meta
import com.example.newvideorecoveryfevery.utils.MyAppConfig
import com.example.newvideorecoveryfevery.utils.MyInterstitial
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.ump.UserMessagingPlatform
import com.google.firebase.database.FirebaseDatabase
import java.time.Duration
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class LaunchFlowTest {
    /**
     * A getter, so each use reads MyAppConfig.instance afresh.
     */
    private val config get() = MyAppConfig.instance!!
    /**
     * Advances the main looper's clock by s seconds, running every task that falls due.
     */
    private fun idle(s: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s))

    // all-files access, as Environment.isExternalStorageManager() reads it
    private fun allFiles(on: Boolean) = RuntimeEnvironment.getApplication().run {
        ShadowEnvironment.addExternalDir("sdcard")
        // MODE_ERRORED makes the app op read as not granted, and MODE_ALLOWED as granted, for this
        // app's uid.
        shadowOf(getSystemService(AppOpsManager::class.java)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
            applicationInfo.uid, packageName, if (on) AppOpsManager.MODE_ALLOWED else AppOpsManager.MODE_ERRORED)
    }

    private fun seed(count: Int, intId: String) = FirebaseDatabase.getInstance().reference.run {
        FirebaseDatabase.reset()
        // Meta(count, 1, 2, 3): the first test reads count back as config.count, 2 as
        // splashIntPriority and 3 as otherIntPriority.
        child("Meta").setValue(Meta(count, 1, 2, 3))
        // The AdIds order is app id, interstitial, native, banner, rewarded, app open, splash
        // interstitial, collapsible banner, as the first test's assertions map them.
        child("AdIds").setValue(AdIds("app~1", intId, "nat", "ban", "rew", "open", "spl", "col"))
    }

    // Starts the launcher, waits for Get Started and taps it; returns the screen it opens
    private fun tapGetStarted(): Activity {
        val app = RuntimeEnvironment.getApplication()
        val main = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val name = app.packageManager.queryIntentActivities(main, 0).first().activityInfo.name
        // The manifest's launcher entry must be the splash screen.
        assertEquals(FevVidSplashActivity::class.java.name, name)
        val splash = Robolectric.buildActivity(FevVidSplashActivity::class.java, main).setup().get()
        val start = splash.findViewById<View>(R.id.btnGetStarted)
        // The button must still be hidden after 8 s and shown by 10 s.
        idle(8)
        assertFalse(start.isShown)
        idle(2)
        assertTrue(start.isShown)
        start.performClick()
        // The tap finishes the splash screen; the returned activity shows where the launch leads.
        assertTrue(splash.isFinishing)
        return startedBy(splash)
    }

    private fun main(): FevVidSelectionActivity {
        // If an interstitial is already loaded, it is shown here and a second passes. The returned
        // screen then starts with no ad pending before the test's clicks.
        MyInterstitial.requestsLimit(Int.MAX_VALUE)
        return Robolectric.buildActivity(FevVidSelectionActivity::class.java).setup().get().also {
            if (!MyInterstitial.isAdNull()) MyInterstitial.showInterstitialAd(it, View(it), false).also { idle(1) }
        }
    }

    private fun click(a: Activity, id: Int): Intent? {
        a.findViewById<View>(id).performClick()
        // Gives null when the click started no activity, for example when an interstitial is shown
        // first.
        return shadowOf(a).nextStartedActivity
    }

    @Test
    fun launchReadsRemoteSettingsAndGoesOnByState() {
        seed(5, "int-1")
        // config.count 0 differs from the seeded 5, so the launch reads the remote settings.
        // Without all-files access or finished onboarding, it leads to the permission screen.
        config.count = 0
        config.onBoardingCompleted = false
        allFiles(false)
        assertTrue(tapGetStarted() is FevVidPermissionActivity)
        assertEquals(5, config.count)
        assertEquals(2, config.splashIntPriority)
        assertEquals(3, config.otherIntPriority)
        assertEquals("app~1", config.realAppId)
        assertEquals("int-1", config.realInterstitialId)
        assertEquals("spl", config.realSplashInterstitialId)
        assertEquals("nat", config.realNativeId)
        assertEquals("col", config.realCollapsibleBannerId)

        // same count: the ad ids are not read again
        seed(5, "int-2")
        // With access granted but onboarding not done, the launch goes to onboarding. The
        // interstitial id stays int-1 because the count matched.
        allFiles(true)
        assertTrue(tapGetStarted() is OnBoardingActivity)
        assertEquals("int-1", config.realInterstitialId)

        config.onBoardingCompleted = true
        assertTrue(tapGetStarted() is FevVidSelectionActivity)
    }

    @Test
    fun refusedConsentShowsGetStartedWithoutStartingAds() {
        seed(7, "int-3")
        config.count = 0
        // canRequestAds is static, so the finally block restores it for the other tests.
        UserMessagingPlatform.canRequestAds = false
        try {
            val splash = Robolectric.buildActivity(FevVidSplashActivity::class.java).setup().get()
            idle(1)
            // With consent refused, Get Started shows within a second instead of after 8 to 10 s.
            // count stays 0, so the remote Meta is not read.
            assertTrue(splash.findViewById<View>(R.id.btnGetStarted).isShown)
            idle(10)
            assertEquals(0, config.count)
        } finally {
            UserMessagingPlatform.canRequestAds = true
        }
    }

    @Test
    fun permissionThenOnboardingThenMain() {
        config.onBoardingCompleted = false
        allFiles(false)
        val perm = Robolectric.buildActivity(FevVidPermissionActivity::class.java).setup().get()
        val ask = click(perm, R.id.btnOkay)!!
        // At the default SDK level, Okay opens the all-files access settings page for this
        // package.
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, ask.action)
        assertEquals("package:" + perm.packageName, ask.dataString)
        allFiles(true)
        // Access is granted before the result arrives, so the result alone moves the user on to
        // onboarding.
        shadowOf(perm).receiveResult(ask, Activity.RESULT_OK, null)
        val onb = startedBy(perm)
        assertTrue(onb is OnBoardingActivity)

        val pager = onb.findViewById<ViewPager>(R.id.screen_viewpager)
        val getStarted = onb.findViewById<View>(R.id.linear_layout_get_started)
        // Each Next moves one page, and Get Started stays hidden until page 3, the last page. It
        // then replaces the Next layout.
        for (page in 1..3) {
            assertFalse(getStarted.isShown)
            onb.findViewById<View>(R.id.btn_next).performClick()
            assertEquals(page, pager.currentItem)
        }
        assertTrue(getStarted.isShown)
        assertFalse(onb.findViewById<View>(R.id.linear_layout_next).isShown)
        onb.findViewById<View>(R.id.btn_get_started).performClick()
        assertTrue(startedBy(onb) is FevVidSelectionActivity)
        // Finishing onboarding records it in config, so later launches skip to the main screen.
        assertTrue(config.onBoardingCompleted)
    }

    @Test
    fun storagePermissionBeforeAndroid11IsAskedAgainOnlyWhileTheSystemStillAsks() {
        val sdk = Build.VERSION.SDK_INT
        // SDK_INT is global static state, so it is forced to 29 only inside this try and restored
        // in finally.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 29)
        try {
            val perm = Robolectric.buildActivity(FevVidPermissionActivity::class.java).setup().get()
            perm.findViewById<View>(R.id.btnOkay).performClick()
            val ask = shadowOf(perm).lastRequestedPermission
            assertArrayEquals(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), ask.requestedPermissions)
            val denied = intArrayOf(PackageManager.PERMISSION_DENIED)
            // While the rationale flag is true, a denial leads to a new request, a different
            // object from the first.
            shadowOf(perm.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true)
            perm.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, denied)
            val again = shadowOf(perm).lastRequestedPermission
            assertNotSame(ask, again)
            // "don't ask again": the system denies at once, so no new request
            shadowOf(perm.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, false)
            perm.onRequestPermissionsResult(again.requestCode, again.requestedPermissions, denied)
            // The last request is the same object, so no new request was made, and the screen
            // stays open.
            assertSame(again, shadowOf(perm).lastRequestedPermission)
            assertFalse(perm.isFinishing)
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        }
    }

    @Test
    fun mainScreenButtonsDrawerAndExitSheet() {
        val a = main()
        // Each entry maps a button to the screen it opens and the FILE_TYPE it sends. -1 marks
        // screens that get no such extra, since -1 is also the default read back.
        val targets = mapOf(
            R.id.btnVideoScanning to (QuickDeepSelectionActivity::class.java to 1),
            R.id.btnImageScanning to (QuickDeepSelectionActivity::class.java to 3),
            R.id.btnDocumentsScanning to (QuickDeepSelectionActivity::class.java to 2),
            R.id.btnDuplicateFiles to (FevVidDuplicateFilesActivity::class.java to 1),
            R.id.btnRestoredMedia to (FevVidRecoveredFilesActivity::class.java to 1),
            R.id.btnRestoredDocuments to (FevVidRecoveredFilesActivity::class.java to 2),
            R.id.btnMediaScanning to (MediaSelectionActivity::class.java to -1),
            R.id.btnApkScanning to (APKSelectionActivity::class.java to -1),
            R.id.btnDeviceInfo to (DeviceInfoSelectionActivity::class.java to -1),
            R.id.btnGetStorageSpace to (GetStorageSpaceActivity::class.java to -1))
        for ((id, t) in targets) {
            val i = click(a, id)!!
            assertEquals(t.first.name, i.component!!.className)
            assertEquals(t.second, i.getIntExtra("FILE_TYPE", -1))
        }

        assertEquals(a.getString(R.string.moreApps), click(a, R.id.drawerMoreApps)!!.dataString)
        // Share App sends a chooser whose EXTRA_INTENT is the ACTION_SEND intent carrying the
        // store link.
        val share = click(a, R.id.drawerShareApp)!!.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains("id=" + a.packageName))
        assertEquals("market://details?id=" + a.packageName, click(a, R.id.drawerRateApp)!!.dataString)
        val privacy = click(a, R.id.drawerPrivacy)!!
        assertEquals(Intent.ACTION_VIEW, privacy.action)
        assertEquals(a.getString(R.string.privacyLink), privacy.dataString)

        // the drawer slides as frames are drawn
        val drawer = a.findViewById<DrawerLayout>(R.id.drawer)
        val root = a.window.decorView
        // The bitmap is sized to the decor view, so the window must already be laid out with a
        // non-zero size.
        val slide = { idle(1); root.draw(Canvas(Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888))); idle(1) }
        a.findViewById<View>(R.id.btnDrawer).performClick(); slide()
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))
        a.findViewById<View>(R.id.btnDrawer).performClick(); slide()
        assertFalse(drawer.isDrawerVisible(GravityCompat.START))

        val sheet = a.findViewById<View>(R.id.ll)
        // Back first closes the drawer if needed and shows the exit sheet instead of leaving.
        a.findViewById<View>(R.id.btnBack).performClick(); slide()
        assertFalse(drawer.isDrawerVisible(GravityCompat.START))
        assertTrue(sheet.isShown)
        a.findViewById<ImageView>(R.id.btnCancelBottom).performClick()
        assertFalse(sheet.isShown)
        // System back also shows the sheet again instead of finishing; only Exit finishes the
        // activity.
        a.onBackPressedDispatcher.onBackPressed()
        assertTrue(sheet.isShown)
        assertFalse(a.isFinishing)
        a.findViewById<View>(R.id.btnExitBottom).performClick()
        assertTrue(a.isFinishing)

        // A fresh main screen is needed because a is already finishing.
        val b = main()
        b.findViewById<View>(R.id.drawerExitApp).performClick()
        assertTrue(b.isFinishing)
    }

    @Test
    fun interstitialGatesMainScreenActions() {
        val a = main()
        // With a limit of 1 and no ad loaded, a click must still start its screen at once.
        MyInterstitial.interactionLimit(1)
        val shows = InterstitialAd.showCount
        // no ad: the action goes on at once
        assertEquals(APKSelectionActivity::class.java.name, click(a, R.id.btnApkScanning)!!.component!!.className)

        InterstitialAd.fillNextLoad = true
        MyInterstitial.createInterstitialAd(a, "id")
        idle(1)
        // With an ad loaded, the click starts nothing at first and the ad is shown. The target
        // screen starts a second later.
        assertNull(click(a, R.id.btnDeviceInfo))
        assertEquals(shows + 1, InterstitialAd.showCount)
        idle(1)
        assertEquals(DeviceInfoSelectionActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)

        // a loaded ad waits for enough interactions (one counted since the ad closed)
        MyInterstitial.interactionLimit(2)
        InterstitialAd.fillNextLoad = true
        MyInterstitial.createInterstitialAd(a, "id")
        idle(1)
        // The first click after the new load starts its screen at once without an ad. The second
        // reaches the limit of 2, shows the ad and defers the screen.
        assertNotNull(click(a, R.id.btnGetStorageSpace))
        assertEquals(shows + 1, InterstitialAd.showCount)
        assertNull(click(a, R.id.btnGetStorageSpace))
        assertEquals(shows + 2, InterstitialAd.showCount)
        idle(1)
        assertEquals(GetStorageSpaceActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }
}
