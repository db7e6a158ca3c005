/*
 * Checks that the splash screen measures storage in the background and the storage screen shows
 * the result. It registers a primary volume with 40 GB free of 128 GB, then resets the static
 * gauge value to -1. The test waits until the splash replaces that value, opens the storage screen
 * from the main screen, and checks the texts and the gauge. Each large-file button must then show
 * a dialog that txtOk closes.
 */
package com.example.newvideorecoveryfevery

import android.app.usage.StorageStatsManager
import android.content.Context
import android.os.Environment
import android.os.UserHandle
import android.os.storage.StorageManager
import android.view.View
import android.widget.TextView
import com.example.newvideorecoveryfevery.activities.FevVidSelectionActivity
import com.example.newvideorecoveryfevery.annasdeviceinfowork.utils.DeviceInfoUtil
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.StorageVolumeBuilder
import pl.pawelkleczkowski.customgauge.CustomGauge

@RunWith(RobolectricTestRunner::class)
class StorageSpaceTest {

    @Test
    fun launchMeasuresStorageAndScreenShowsIt() {
        val splash = Robolectric.buildActivity(FevVidSplashActivity::class.java)
        val volume = StorageVolumeBuilder("primary", Environment.getExternalStorageDirectory(), "Internal", UserHandle.getUserHandleForUid(0), Environment.MEDIA_MOUNTED).build()
        shadowOf(splash.get().getSystemService(StorageManager::class.java)).addStorageVolume(volume)
        shadowOf(splash.get().getSystemService(Context.STORAGE_STATS_SERVICE) as StorageStatsManager)
            .setStorageDeviceFreeAndTotalBytes(UUID.fromString(volume.uuid), 40_000_000_000, 128_000_000_000)
        // The value is static and outlives a test, so it is reset to a marker that waitUntil can
        // watch change.
        DeviceInfoUtil.STORAGE.GUAGE_VALUE = -1

        splash.setup()
        waitUntil { DeviceInfoUtil.STORAGE.GUAGE_VALUE != -1L }

        val main = Robolectric.buildActivity(FevVidSelectionActivity::class.java).setup().get()
        main.findViewById<View>(R.id.btnGetStorageSpace).performClick()
        val screen = startedBy(main)
        fun text(id: Int) = screen.findViewById<TextView>(id).text.toString()
        // Used is 128 − 40 = 88, so sizes are in decimal gigabytes. With 1024³ the total would
        // show about 119.2.
        assertEquals("88.0 GB", text(R.id.txtUsedStorage))
        assertEquals("128.0 GB", text(R.id.txtTotalStorage))
        // 88/128 = 68.75 shows as "68", so the percentage is truncated, not rounded.
        assertEquals("68", text(R.id.txtStoragePercentage))
        // Integer arithmetic: 68 × 270 = 18360, and 18360 / 100 = 183 degrees of the 270-degree
        // arc.
        assertEquals(68 * 270 / 100, screen.findViewById<CustomGauge>(R.id.gauge2).getPointSize())

        // Each of these buttons is expected to show a dialog that txtOk dismisses.
        for (id in listOf(R.id.btnLargeImages, R.id.btnLargeVideos, R.id.btnLargeAudios, R.id.btnLargeDocuments)) {
            screen.findViewById<View>(id).performClick()
            val sorry = ShadowDialog.getLatestDialog()
            assertEquals(true, sorry.isShowing)
            sorry.findViewById<View>(R.id.txtOk).performClick()
            assertFalse(sorry.isShowing)
        }
    }
}
