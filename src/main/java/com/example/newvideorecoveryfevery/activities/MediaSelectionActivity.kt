/*
 * Shows a screen with three recovery choices (video, image, audio) and a back button, and on
 * Android 11 and later adds a collapsible adaptive banner at the bottom. Every button click and
 * every system back press goes through the same MyInterstitial gate. If an ad is available and
 * isInteractionCompeted is true, the ad is shown and the normal action is skipped here. Otherwise
 * the interaction is counted and the action runs. Choosing a media type starts
 * QuickDeepSelectionActivity with a FILE_TYPE extra. The banner width comes from the container's
 * measured width, or from the window bounds if the container has not been laid out yet.
 */
package com.example.newvideorecoveryfevery.activities

import android.content.Intent
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowMetrics
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import com.example.newvideorecoveryfevery.R
import com.example.newvideorecoveryfevery.utils.MyAppConfig
import com.example.newvideorecoveryfevery.utils.MyConstants
import com.example.newvideorecoveryfevery.utils.MyInterstitial
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

class MediaSelectionActivity : AppCompatActivity() {

    lateinit var btnVideoRecovery : ImageView
    lateinit var btnImageRecovery : ImageView
    lateinit var btnAudioRecovery : ImageView
    lateinit var btnBack: ImageView

    lateinit var adContainerView: FrameLayout
    private var adview: AdView? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_media_selection)

        btnVideoRecovery = findViewById(R.id.btnVideoRecovery)
        btnImageRecovery = findViewById(R.id.btnImageRecovery)
        btnAudioRecovery = findViewById(R.id.btnAudioRecovery)
        btnBack = findViewById(R.id.btnBack)

        // The back button does not call finish directly; it sends the press to the dispatcher, so
        // it takes the same ad-gated path as the system back gesture.
        btnBack.setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }

        // This callback is created enabled and is tied to this activity's lifecycle, so it handles
        // every back press while the screen is active; finish is only reached on the branch where
        // no ad is shown.
        onBackPressedDispatcher.addCallback(this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {

                    if (!MyInterstitial.isAdNull() && MyInterstitial.isInteractionCompeted()) {
                        MyInterstitial.showInterstitialAd(this@MediaSelectionActivity, btnBack, true)
                    } else {
                        MyInterstitial.addInteraction()
                        finish()
                    }

                }
            })


        // The adSize getter calls WindowManager.getCurrentWindowMetrics, which exists only from
        // API 30 (R), so on older devices the banner is never created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            loadCollapsibleBannerAd()
        }


        // The ad branch only hands the clicked view to MyInterstitial; the animation and
        // navigation here run only on the branch where no ad is shown.
        btnVideoRecovery.setOnClickListener {
            if (!MyInterstitial.isAdNull() && MyInterstitial.isInteractionCompeted()) {
                MyInterstitial.showInterstitialAd(this, btnVideoRecovery,true)
            } else {
                MyInterstitial.addInteraction()
                animateClick(btnVideoRecovery)
                navToScanningSelection(MyConstants.ItemSelected.VIDEO)
            }

        }

        btnImageRecovery.setOnClickListener {
            if (!MyInterstitial.isAdNull() && MyInterstitial.isInteractionCompeted()) {
                MyInterstitial.showInterstitialAd(this, btnImageRecovery,true)
            } else {
                MyInterstitial.addInteraction()
                animateClick(btnImageRecovery)
                navToScanningSelection(MyConstants.ItemSelected.IMAGE)
            }
        }


        btnAudioRecovery.setOnClickListener {
            if (!MyInterstitial.isAdNull() && MyInterstitial.isInteractionCompeted()) {
                MyInterstitial.showInterstitialAd(this, btnAudioRecovery,true)
            } else {
                MyInterstitial.addInteraction()
                animateClick(btnAudioRecovery)
                navToScanningSelection(MyConstants.ItemSelected.AUDIO)
            }
        }

    }

    // type: 1 = video, 3 = image, 4 = audio
    private fun navToScanningSelection(type: Int) {


        val intent = Intent(this, QuickDeepSelectionActivity::class.java)
        // Receivers read the media kind from the "FILE_TYPE" key, using the
        // MyConstants.ItemSelected value passed in.
        intent.putExtra("FILE_TYPE", type)
        startActivity(intent)
    }

    fun animateClick(view: View) {
        val animation: Animation = AnimationUtils.loadAnimation(applicationContext, R.anim.fade_in)
        view.startAnimation(animation)
    }

    private fun loadCollapsibleBannerAd() {

        adContainerView = findViewById(R.id.adaptive_banner_frame)

        // Create a new ad view.
        adview= AdView(this)
        adview!!.adUnitId = MyAppConfig.instance?.realCollapsibleBannerId!!
        // Reads the adSize property, whose getter uses adContainerView's width, so adContainerView
        // must already be assigned, as it is a few lines above.
        val adSize = adSize

        // Set the adaptive ad size to the ad view.
        adview?.setAdSize(adSize)

        val extras = Bundle()
        // AdMob reads the "collapsible" network extra; the value "bottom" anchors the expanded
        // banner to the bottom edge.
        extras.putString("collapsible", "bottom")

        val adRequest = AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter::class.java, extras).build()

        // Add the new ad view to your view hierarchy.
        adContainerView.addView(adview)

        // Start loading the ad in the background.
        adview?.loadAd(adRequest)
    }

    private val adSize: AdSize
        get() {
            // Determine the screen width (less decorations) to use for the ad width.
            // If the ad hasn't been laid out, default to the full screen width.
            var windowMetrics : WindowMetrics = windowManager.getCurrentWindowMetrics()
            var bounds: Rect = windowMetrics.getBounds()

            // A view's width is 0 before layout, which is likely during onCreate, so the window
            // width is used instead.
            var adWidthPixels = adContainerView.width.toFloat()
            if (adWidthPixels == 0f) {
                adWidthPixels = bounds.width().toFloat()
            }

            val density = resources.displayMetrics.density
            // AdMob expects the width in density-independent pixels, for example 1080 px at
            // density 2.75 gives 392 dp after truncation.
            val adWidth = (adWidthPixels / density).toInt()

            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
        }



}
