/*
 * Checks the device-info screens under Robolectric by feeding them shadow system state: a sticky
 * battery broadcast, an active network with set bandwidths, a shadow sensor, Build fields and the
 * shared STORAGE figures. Pages are reached either by clicking each button on
 * DeviceInfoSelectionActivity or by starting DeviceInfoActivity with an INFO extra, and the text
 * they show is compared with expected strings. The last test rewrites Build.VERSION.SDK_INT by
 * reflection to check OSUtils' name and image for each level.
 */
package com.example.newvideorecoveryfevery

import android.app.Activity
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.BatteryManager
import android.os.Build
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.example.newvideorecoveryfevery.annasdeviceinfowork.DeviceInfoActivity
import com.example.newvideorecoveryfevery.annasdeviceinfowork.DeviceInfoSelectionActivity
import com.example.newvideorecoveryfevery.annasdeviceinfowork.utils.DeviceInfoUtil
import com.example.newvideorecoveryfevery.utils.OSUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowSensor
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class DeviceInfoTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val cm get() = app.getSystemService(ConnectivityManager::class.java)

    /**
     * Collects the text of every TextView in the tree, depth first, so Buttons count too; other
     * leaf views add nothing.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * A sticky broadcast still reaches receivers registered later, so a page started afterwards
     * gets it. Level 40 of scale 80 reads as 50.0 %, temperature 300 in tenths as 30.0 °C and 86.0
     * °F, and voltage 4200 mV as 4.2 v.
     */
    private fun battery(status: Int, plugged: Int) = app.sendStickyBroadcast(
        Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 40)
            .putExtra(BatteryManager.EXTRA_SCALE, 80).putExtra(BatteryManager.EXTRA_STATUS, status)
            .putExtra(BatteryManager.EXTRA_PLUGGED, plugged).putExtra(BatteryManager.EXTRA_TEMPERATURE, 300)
            .putExtra(BatteryManager.EXTRA_VOLTAGE, 4200).putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion"))

    private fun open(info: Int): Activity = Robolectric.buildActivity(DeviceInfoActivity::class.java,
        Intent(app, DeviceInfoActivity::class.java).putExtra("INFO", info)).setup().get()

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * A null type sets no active network info, and the capabilities are attached only when cm
     * reports an active network.
     */
    private fun network(type: Int?, down: Int = 0, up: Int = 0) {
        val info = type?.let { ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, it, 0, true, NetworkInfo.State.CONNECTED) }
        shadowOf(cm).setActiveNetworkInfo(info)
        val nc = ShadowNetworkCapabilities.newInstance()
        shadowOf(nc).setLinkDownstreamBandwidthKbps(down)
        shadowOf(nc).setLinkUpstreamBandwidthKbps(up)
        cm.activeNetwork?.let { shadowOf(cm).setNetworkCapabilities(it, nc) }
    }

    @Test
    fun eachButtonOpensItsPageWithTheDeviceValues() {
        ShadowBuild.setManufacturer("Acme")
        ShadowBuild.setModel("Rocket 7")
        val sensor = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE)
        shadowOf(sensor).setName("Acme Gyro")
        shadowOf(app.getSystemService(SensorManager::class.java)).addSensor(sensor)
        DeviceInfoUtil.STORAGE.USED_STORAGE_DISPLAY = "12 GB"
        DeviceInfoUtil.STORAGE.TOTAL_STORAGE_DISPLAY = "64 GB"
        // The storage page only reads these fields, so setting them here decides its text; 18 is
        // expected as "18 %".
        DeviceInfoUtil.STORAGE.STORAGE_PERCENTAGE = 18
        battery(BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC)
        network(ConnectivityManager.TYPE_WIFI, 25000, 800)
        val dm = app.resources.displayMetrics
        // Each button is paired with strings that must appear somewhere on its page; order and any
        // other text are not checked. Example: 25000 kbps downstream is expected as "25 Mbps".
        val pages = listOf(
            R.id.btnBatteryInfo to listOf("Battery Info", "50.0 %", "Li-ion Battery", "AC", "30.0 °C / 86.0 °F", "4.2 v", "Charging"),
            R.id.btnDeviceInfo to listOf("Device Info", "Acme", "Rocket 7"),
            R.id.btnSystemInfo to listOf("System Info", "Android", Build.VERSION.RELEASE, "35"),
            R.id.btnCPU to listOf("CPU Info"),
            R.id.btnStorageInfo to listOf("Storage Info", "12 GB", "64 GB", "18 %"),
            R.id.btnDisplayInfo to listOf("Display Info", "${dm.widthPixels} Pixels", "${dm.heightPixels} Pixels", "MDPI"),
            R.id.btnSensorsInfo to listOf("Sensors Info", "Acme Gyro"),
            R.id.btnNetworkInfo to listOf("Network Info", "Available", "Wifi", "25 Mbps", "800 kbps"))
        val selection = Robolectric.buildActivity(DeviceInfoSelectionActivity::class.java).setup().get()
        for ((button, expected) in pages) {
            selection.findViewById<View>(button).performClick()
            // Idling once runs the click so the started page can be taken, and once more
            // afterwards so that page's posted work fills its views before reading.
            shadowOf(Looper.getMainLooper()).idle()
            val page = startedBy(selection)
            shadowOf(Looper.getMainLooper()).idle()
            val shown = texts(page.window.decorView)
            expected.forEach { assertTrue("$it in $shown", it in shown) }
        }
    }

    @Test
    fun batteryShowsStatusAndPowerSource() {
        battery(BatteryManager.BATTERY_STATUS_UNKNOWN, 0)
        val screen = Robolectric.buildActivity(DeviceInfoActivity::class.java,
            Intent(app, DeviceInfoActivity::class.java).putExtra("INFO", 0)).setup()
        // left and come back to: the values go on updating
        screen.pause().stop().restart().start().resume()
        val page = screen.get()
        listOf(
            Triple(BatteryManager.BATTERY_STATUS_DISCHARGING, 0, "Discharging/Battery"),
            Triple(BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_USB, "Charging/USB"),
            Triple(BatteryManager.BATTERY_STATUS_FULL, BatteryManager.BATTERY_PLUGGED_WIRELESS, "Full/Wireless"),
            Triple(BatteryManager.BATTERY_STATUS_NOT_CHARGING, BatteryManager.BATTERY_PLUGGED_AC, "Not charging/AC"),
            Triple(BatteryManager.BATTERY_STATUS_UNKNOWN, 0, "Unknown/Battery"),
        ).forEach { (status, plugged, expected) ->
            battery(status, plugged)
            // Idling delivers the new broadcast to the page before the two fields are read; a
            // plugged value of 0 is expected as Battery.
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(expected, page.text(R.id.txtStatus) + "/" + page.text(R.id.txtPowerConnector))
        }
    }

    @Test
    fun aRecreatedPageShowsItsInfoOnce() {
        val screen = Robolectric.buildActivity(DeviceInfoActivity::class.java,
            Intent(app, DeviceInfoActivity::class.java).putExtra("INFO", 5)).setup().recreate()
        shadowOf(Looper.getMainLooper()).idle()
        // One child in container after recreate shows the info view was added once, not again on
        // top of a restored one.
        assertEquals(1, screen.get().findViewById<ViewGroup>(R.id.container).childCount)
        assertEquals("Display Info", screen.get().text(R.id.txtTitle))
    }

    @Test
    fun networkShowsConnectionTypeAndSpeeds() {
        network(null)
        // Each open builds a fresh page, so it reads the network set just before.
        assertEquals("Not Available", open(7).text(R.id.txtInternet))
        network(ConnectivityManager.TYPE_MOBILE, 900, 5000)
        val mobile = open(7)
        // 900 stays in Kbps while 5000 is shown as 5 Mbps, and a mobile network is named Cellular
        // Data.
        assertEquals(listOf("Available", "Cellular Data", "900 Kbps", "5 Mbps"),
            listOf(R.id.txtInternet, R.id.txtType, R.id.txtDownloadSpeed, R.id.txtUploadSpeed).map { mobile.text(it) })
    }

    @Test
    fun osNameAndImageFollowTheSdkLevel() {
        // The real level is saved so the finally block can put it back; SDK_INT is a static field
        // and would otherwise stay changed for whatever runs next.
        val sdk = Build.VERSION.SDK_INT
        try {
            // Each level is set and OSUtils is read at once, since fetchOSName consults SDK_INT at
            // call time.
            mapOf(16 to "Jelly Bean", 19 to "Kitkat", 22 to "Lollipop MR1", 23 to "Marshmallow", 25 to "Nougat MR1",
                26 to "Oreo", 28 to "Pie", 29 to "Q", 30 to "R", 32 to "S_V2", 33 to "TIRAMISU", 34 to "Android")
                .forEach { (level, name) ->
                    ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", level)
                    assertEquals(name, OSUtils.fetchOSName())
                }
            // Images are checked at other levels, including 15, which is below the first named
            // image and falls back to default_img.
            mapOf(18 to R.drawable.jelly_bean, 20 to R.drawable.android_kitkat, 21 to R.drawable.android_lollipop,
                23 to R.drawable.marshmallow, 24 to R.drawable.nougat, 27 to R.drawable.android_8, 28 to R.drawable.android_9,
                29 to R.drawable.android_10, 30 to R.drawable.android_11, 31 to R.drawable.android_12,
                33 to R.drawable.android_13, 15 to R.drawable.default_img)
                .forEach { (level, img) ->
                    ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", level)
                    assertEquals("SDK $level", img, OSUtils.fetchOSImg())
                }
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        }
    }
}
