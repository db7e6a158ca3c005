/*
 * Shows a menu of eight device-information categories and sends each tap to one info screen along
 * with an integer category code. On creation, the eight category buttons grow into view and a
 * native ad is requested with the configured ID. Every category tap and every back press first
 * checks the shared MyInterstitial state. If isAdNull is false and isInteractionCompeted is true,
 * showInterstitialAd gets the tapped view and the normal action is skipped. Otherwise the
 * interaction count goes up and the action runs. Back and the back arrow share one dispatcher
 * callback, so both go through the same check.
 */
package com.example.newvideorecoveryfevery.annasdeviceinfowork

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import com.annas.admobads.NativeManager
import com.example.newvideorecoveryfevery.R
import com.example.newvideorecoveryfevery.utils.MyAppConfig
import com.example.newvideorecoveryfevery.utils.MyConstants
import com.example.newvideorecoveryfevery.utils.MyInterstitial

class DeviceInfoSelectionActivity : AppCompatActivity() {

    /**
     * These views are lateinit and only assigned in onCreate after setContentView, so reading any
     * of them earlier throws UninitializedPropertyAccessException.
     */
    lateinit var btnBack: ImageView
    lateinit var btnCPU: ImageView
    lateinit var btnDeviceInfo: ImageView
    lateinit var btnSystemInfo: ImageView
    lateinit var btnBatteryInfo: ImageView
    lateinit var btnStorageInfo: ImageView
    lateinit var btnDisplayInfo: ImageView
    lateinit var btnSensorsInfo: ImageView
    lateinit var btnNetworkInfo: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_info_selection)

        // The lookups must come after setContentView, because the ids are resolved in the
        // activity_device_info_selection layout.
        btnBack = findViewById(R.id.btnBack)
        btnCPU = findViewById(R.id.btnCPU)
        btnDeviceInfo = findViewById(R.id.btnDeviceInfo)
        btnSystemInfo = findViewById(R.id.btnSystemInfo)
        btnBatteryInfo = findViewById(R.id.btnBatteryInfo)
        btnStorageInfo = findViewById(R.id.btnStorageInfo)
        btnDisplayInfo = findViewById(R.id.btnDisplayInfo)
        btnSensorsInfo = findViewById(R.id.btnSensorsInfo)
        btnNetworkInfo = findViewById(R.id.btnNetworkInfo)

        // The !! throws NullPointerException if getInstance returns null or realNativeId is null,
        // so the config must be filled before this screen opens.
        val nativeId = MyAppConfig.getInstance()?.realNativeId!!
        NativeManager.showNativeAds(this@DeviceInfoSelectionActivity, nativeId)

        // Only the eight category buttons get the scale-in; btnBack appears at once.
        setAnimation(btnCPU)
        setAnimation(btnDeviceInfo)
        setAnimation(btnSystemInfo)
        setAnimation(btnBatteryInfo)
        setAnimation(btnStorageInfo)
        setAnimation(btnDisplayInfo)
        setAnimation(btnSensorsInfo)
        setAnimation(btnNetworkInfo)


        // The arrow goes through the dispatcher rather than calling finish, so it hits the
        // ad-gated callback below just like the system back gesture.
        btnBack.setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }

        // Show an interstitial once enough interactions have passed, otherwise leave the screen
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            // The callback is registered enabled and stays enabled, so the default back handling
            // never runs. Leaving the screen therefore depends on the finish in the else branch.
            // The ad branch does not call finish itself.
            override fun handleOnBackPressed() {
                if (!MyInterstitial.isAdNull() && MyInterstitial.isInteractionCompeted()) {
                    MyInterstitial.showInterstitialAd(this@DeviceInfoSelectionActivity, btnBack, true)
                } else {
                    MyInterstitial.addInteraction()
                    finish()
                }
            }
        })

        // The same pattern repeats for every category button. On a tap that shows the ad, no
        // interaction is counted and no navigation happens from this listener. addInteraction
        // always runs before navigating, so each completed visit moves the count toward the next
        // ad.
        btnCPU.setOnClickListener {
            if (!MyInterstitial.isAdNull() && MyInterstitial.isInteractionCompeted()) {
                MyInterstitial.showInterstitialAd(this@DeviceInfoSelectionActivity, btnCPU, true)
            } else {
                MyInterstitial.addInteraction()
                // A fresh fade_in instance is loaded on every tap instead of being reused across
                // buttons.
                val fadeIn = AnimationUtils.loadAnimation(
                    applicationContext,
                    R.anim.fade_in
                )
                btnCPU.startAnimation(fadeIn)
                // The category code is an Int constant from MyConstants.DeviceInfoSelected, passed
                // through unchanged to navToInfoScreen.
                navToInfoScreen(MyConstants.DeviceInfoSelected.CPU)
            }
        }

        btnDeviceInfo.setOnClickListener {
            if (!MyInterstitial.isAdNull() && MyInterstitial.isInteractionCompeted()) {
                MyInterstitial.showInterstitialAd(
                    this@DeviceInfoSelectionActivity,
                    btnDeviceInfo,
                    true
                )
            } else {
                MyInterstitial.addInteraction()
                val fadeIn = AnimationUtils.loadAnimation(
                    applicationContext,
                    R.anim.fade_in
                )
                btnDeviceInfo.startAnimation(fadeIn)
                // Each button passes its own constant, so DeviceInfoActivity chooses its page only
                // from this value.
                navToInfoScreen(MyConstants.DeviceInfoSelected.DEVICE_INFO)
            }
        }

        btnSystemInfo.setOnClickListener {
            if (!MyInterstitial.isAdNull() && MyInterstitial.isInteractionCompeted()) {
                MyInterstitial.showInterstitialAd(this@DeviceInfoSelectionActivity, btnSystemInfo, true)
            } else {
                MyInterstitial.addInteraction()
                val fadeIn = AnimationUtils.loadAnimation(
                    applicationContext,
                    R.anim.fade_in
                )
                btnSystemInfo.startAnimation(fadeIn)
                navToInfoScreen(MyConstants.DeviceInfoSelected.SYSTEM_INFO)
            }
        }

        btnBatteryInfo.setOnClickListener {
            if (!MyInterstitial.isAdNull() && MyInterstitial.isInteractionCompeted()) {
                MyInterstitial.showInterstitialAd(this@DeviceInfoSelectionActivity, btnBatteryInfo, true)
            } else {
                MyInterstitial.addInteraction()
                val fadeIn = AnimationUtils.loadAnimation(
                    applicationContext,
                    R.anim.fade_in
                )
                btnBatteryInfo.startAnimation(fadeIn)
                navToInfoScreen(MyConstants.DeviceInfoSelected.BATTERY)
            }
        }

        btnStorageInfo.setOnClickListener {
            if (!MyInterstitial.isAdNull() && MyInterstitial.isInteractionCompeted()) {
                MyInterstitial.showInterstitialAd(this@DeviceInfoSelectionActivity, btnStorageInfo, true)
            } else {
                MyInterstitial.addInteraction()
                val fadeIn = AnimationUtils.loadAnimation(
                    applicationContext,
                    R.anim.fade_in
                )
                btnStorageInfo.startAnimation(fadeIn)
                navToInfoScreen(MyConstants.DeviceInfoSelected.STORAGE)
            }
        }

        btnDisplayInfo.setOnClickListener {
            if (!MyInterstitial.isAdNull() && MyInterstitial.isInteractionCompeted()) {
                MyInterstitial.showInterstitialAd(this@DeviceInfoSelectionActivity, btnDisplayInfo, true)
            } else {
                MyInterstitial.addInteraction()
                val fadeIn = AnimationUtils.loadAnimation(
                    applicationContext,
                    R.anim.fade_in
                )
                btnDisplayInfo.startAnimation(fadeIn)
                navToInfoScreen(MyConstants.DeviceInfoSelected.DISPLAY)
            }
        }

        btnSensorsInfo.setOnClickListener {
            if (!MyInterstitial.isAdNull() && MyInterstitial.isInteractionCompeted()) {
                MyInterstitial.showInterstitialAd(this@DeviceInfoSelectionActivity, btnSensorsInfo, true)
            } else {
                MyInterstitial.addInteraction()
                val fadeIn = AnimationUtils.loadAnimation(
                    applicationContext,
                    R.anim.fade_in
                )
                btnSensorsInfo.startAnimation(fadeIn)
                navToInfoScreen(MyConstants.DeviceInfoSelected.SENSORS)
            }
        }

        // This is the last category. It differs from the others only in the view handed to the ad
        // and the NETWORK code.
        btnNetworkInfo.setOnClickListener {
            if (!MyInterstitial.isAdNull() && MyInterstitial.isInteractionCompeted()) {
                MyInterstitial.showInterstitialAd(this@DeviceInfoSelectionActivity, btnNetworkInfo, true)
            } else {
                MyInterstitial.addInteraction()
                val fadeIn = AnimationUtils.loadAnimation(
                    applicationContext,
                    R.anim.fade_in
                )
                btnNetworkInfo.startAnimation(fadeIn)
                navToInfoScreen(MyConstants.DeviceInfoSelected.NETWORK)
            }
        }
    }

    // Opens the info screen; the "INFO" extra selects which page is shown
    private fun navToInfoScreen(infoSelected: Int) {
        // This activity is not finished here, so it stays on the back stack and back from
        // DeviceInfoActivity returns to this menu.
        val intent = Intent(this@DeviceInfoSelectionActivity, DeviceInfoActivity::class.java)
        // The receiver must read the extra with the same key and as an Int, because putExtra with
        // an Int stores an integer value.
        intent.putExtra("INFO", infoSelected)
        startActivity(intent)
    }

    /**
     * Scales the view from 0 to 1 on both axes around its own centre, since both pivots are 0.5
     * RELATIVE_TO_SELF. For example, a 200 px wide button pivots at x = 100 and grows outward from
     * there in both directions.
     */
    private fun setAnimation(viewToAnimate: View) {
        val anim = ScaleAnimation(
            0.0f,
            1.0f,
            0.0f,
            1.0f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        )
        // The duration is in milliseconds, so each button takes 550 ms to reach full size. The end
        // scale is 1.0, so the view settles at its layout size without needing fillAfter.
        anim.duration = 550
        viewToAnimate.startAnimation(anim)
    }
}
