/*
 * Offers three buttons that each open AllApkActivity with an "APK" extra of INSTALLED, UPDATE or
 * SYSTEM, and on Android 11 and up adds a collapsible adaptive banner. Every tap and back press
 * first asks MyInterstitial whether an ad is loaded and enough interactions have passed. If so,
 * the interstitial is shown instead of the normal action. Otherwise the interaction is counted and
 * the action runs.
 */
package com.example.newvideorecoveryfevery.annasapkinfowork

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity

import com.example.newvideorecoveryfevery.R
import com.example.newvideorecoveryfevery.utils.MyAppConfig
import com.example.newvideorecoveryfevery.utils.MyInterstitial
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

class APKSelectionActivity : AppCompatActivity() {
    lateinit var btnInstalledApk:ImageView
    lateinit var btnUpdateScan:ImageView
    lateinit var btnSystemApplications:ImageView
    lateinit var btnBack:ImageView
    private var adview: AdView? = null
    lateinit var adContainerView: FrameLayout
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_apkselection)
        btnBack = findViewById(R.id.btnBack)
        btnInstalledApk = findViewById(R.id.btnInstalledApk)
        btnSystemApplications = findViewById(R.id.btnSystemApplications)
        btnUpdateScan = findViewById(R.id.btnUpdateScan)


        // getAdSize reads windowManager.currentWindowMetrics, which exists only from API 30 (R),
        // so older devices get no banner and adContainerView is never assigned there.
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.R) {

            loadCollapsibleBannerAd()
        }



        // Sends the on-screen back button through the dispatcher so it gets the same ad check as
        // the system back gesture.
        btnBack.setOnClickListener {

                onBackPressedDispatcher.onBackPressed()

        }
        // Enabled from the start, so it replaces the default back behavior. finish() is called
        // only in the no-ad branch; in the ad branch, what follows is left to MyInterstitial.
        onBackPressedDispatcher.addCallback(this,object : OnBackPressedCallback(true){
            override fun handleOnBackPressed() {
                if (!MyInterstitial.isAdNull() && MyInterstitial.isInteractionCompeted()) {

                    MyInterstitial.showInterstitialAd(this@APKSelectionActivity,btnBack, true)

                }
                else
                {
                    MyInterstitial.addInteraction()
                    finish()
                }
            }
        })
        btnInstalledApk.setOnClickListener {


            // Same gate as the back handler: when the interstitial is shown, this tap does not
            // start AllApkActivity here.
            if (!MyInterstitial.isAdNull() && MyInterstitial.isInteractionCompeted()) {

                MyInterstitial.showInterstitialAd(this, btnInstalledApk,true)

            }
            else
            {
                MyInterstitial.addInteraction()
                val fadeIn = AnimationUtils.loadAnimation(applicationContext, R.anim.fade_in)
                btnInstalledApk.startAnimation(fadeIn)


                val intent: Intent = Intent(this, AllApkActivity::class.java)
                // AllApkActivity reads this key to pick its title and to choose between system and
                // non-system packages.
                intent.putExtra("APK", "INSTALLED")
                startActivity(intent)
            }
        }

        btnUpdateScan.setOnClickListener {


            if (!MyInterstitial.isAdNull() && MyInterstitial.isInteractionCompeted()) {

                MyInterstitial.showInterstitialAd(this,btnUpdateScan, true)
            } else {
                MyInterstitial.addInteraction()
                val fadeIn = AnimationUtils.loadAnimation(applicationContext, R.anim.fade_in)
                btnUpdateScan.startAnimation(fadeIn)


                val intent: Intent = Intent(this, AllApkActivity::class.java)
                // UPDATE changes only the title in AllApkActivity; its list is the same non-system
                // list as INSTALLED.
                intent.putExtra("APK", "UPDATE")
                startActivity(intent)
            }


        }
        btnSystemApplications.setOnClickListener {

            if (!MyInterstitial.isAdNull() && MyInterstitial.isInteractionCompeted()) {

                MyInterstitial.showInterstitialAd(this, btnSystemApplications, true)
            } else {
                MyInterstitial.addInteraction()
                val fadeIn = AnimationUtils.loadAnimation(applicationContext, R.anim.fade_in)
                btnSystemApplications.startAnimation(fadeIn)


                val intent: Intent = Intent(this, AllApkActivity::class.java)
                intent.putExtra("APK", "SYSTEM")
                startActivity(intent)
            }


        }

    }

    private fun loadCollapsibleBannerAd() {
        // The container must be assigned before getAdSize runs, because getAdSize reads its width.
        adContainerView = findViewById(R.id.adaptive_banner_frame)

        adview = AdView(this)
        // The !! operators throw a NullPointerException when MyAppConfig has no instance or no
        // banner id.
        adview!!.adUnitId = MyAppConfig.getInstance()?.realCollapsibleBannerId!!
        val adSize = getAdSize()
        adview!!.setAdSize(adSize)

        // Requests the banner as collapsible, anchored at the bottom
        val extras = Bundle()
        extras.putString("collapsible", "bottom")


        val adRequest = AdRequest.Builder()
            .addNetworkExtrasBundle(AdMobAdapter::class.java, extras).build()

        adContainerView.addView(adview)
        adview!!.loadAd(adRequest)

    }

    /**
     * During onCreate the container usually measures 0 px because layout has not run yet, so the
     * window width is used instead. The pixel width is then converted to dp; for example, 1080 px
     * at density 2.75 gives 392 dp after toInt truncation.
     */
    private fun getAdSize(): AdSize {
        val display = windowManager.currentWindowMetrics

        val bounds = display.bounds

        var adWidthPixels = adContainerView.width.toFloat()

        if (adWidthPixels == 0f) {
            adWidthPixels = bounds.width().toFloat()
        }

        val density = resources.displayMetrics.density
        val adWidth = (adWidthPixels / density).toInt()

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
    }



}
