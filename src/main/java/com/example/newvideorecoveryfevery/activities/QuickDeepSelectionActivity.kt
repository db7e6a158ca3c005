/*
 * Lets the user pick a quick or deep scan for the file type passed in the launching intent, and
 * opens FevVidFoldersActivity with that file type and scan type. Quick Scan and Back both go
 * through MyInterstitial: if an interstitial is loaded and its interaction check passes, the ad is
 * shown; otherwise the interaction is counted and the screen navigates or finishes. Deep Scan
 * offers a rewarded ad in a dialog. The ad is loaded in onCreate, and navigation happens in its
 * dismiss or failed-to-show callback, or right away when no ad is held. On Android R and above a
 * collapsible adaptive banner is also loaded.
 */
package com.example.newvideorecoveryfevery.activities

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import com.example.newvideorecoveryfevery.R
import com.example.newvideorecoveryfevery.utils.MyAppConfig
import com.example.newvideorecoveryfevery.utils.MyConstants
import com.example.newvideorecoveryfevery.utils.MyInterstitial
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import android.content.Intent
import android.view.animation.AnimationUtils

class QuickDeepSelectionActivity : AppCompatActivity() {

    lateinit var btnBack : ImageView
    lateinit var btnDeepScan : ImageView
    lateinit var btnQuickScan : ImageView
    lateinit var adContainerView: FrameLayout
    private var adview: AdView? = null
    /**
     * Stays null until a load succeeds and is set back to null after the ad is dismissed or fails
     * to show. Nothing here loads a new ad, so a second Deep Scan tap goes straight to navigation.
     */
    var mRewardedAd: RewardedAd? = null
    /**
     * Overwritten in onCreate by the "FILE_TYPE" extra, which is then sent on unchanged in
     * navToFolders.
     */
    var fileType = MyConstants.ItemSelected.VIDEO
    var TAG = "QuickDeep"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quick_deep_selection)
        // If the caller sent no "FILE_TYPE" extra, the VIDEO default is kept.
        fileType = intent.getIntExtra("FILE_TYPE",MyConstants.ItemSelected.VIDEO)

        // The load runs asynchronously. A Deep Scan tap before it finishes finds mRewardedAd null
        // and navigates without an ad.
        loadRewardedVideo()
        // The banner is gated to API 30 and up because getAdSize reads
        // windowManager.currentWindowMetrics, which exists only from that level. It must also run
        // after setContentView, since it looks up the banner frame.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.R) {
            loadCollapsibleBannerAd()
        }
        btnBack = findViewById(R.id.btnBack)
        btnQuickScan = findViewById(R.id.btnQuickScan)
        btnDeepScan = findViewById(R.id.btnDeepScan)
        btnQuickScan.setOnClickListener {
            if(!MyInterstitial.isAdNull() && MyInterstitial.isInteractionCompeted()){
                MyInterstitial.showInterstitialAd(this,btnQuickScan,true)
            }
            else{
                MyInterstitial.addInteraction()
                animateClick(btnQuickScan)
                // This path only runs when no interstitial is shown; the interstitial branch
                // passes the button and true to MyInterstitial instead.
                navToFolders(fileType,MyConstants.ScanningType.QUICK)
            }
        }

        btnDeepScan.setOnClickListener {
            animateClick(btnDeepScan)

            // A new dialog is built on every tap, so listeners are attached fresh each time.
            val dialog = Dialog(this)
            dialog.setContentView(R.layout.rewarded_video_dialog)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val txtWatch = dialog.findViewById<TextView>(R.id.txtWatch)
            val txtCancel = dialog.findViewById<TextView>(R.id.txtCancel)
            txtWatch!!.setOnClickListener { view: View? ->
                dialog.dismiss()
                if (mRewardedAd != null) {
                    // Navigation happens in the ad's dismiss callback; the reward itself is not used.
                    mRewardedAd!!.show(
                        this
                    ) {
                        fun onUserEarnedReward(item: RewardItem) {
                            Log.d(TAG, "User earned the reward.")
                        }
                    }
                } else {
                    // With no ad loaded, or the previous one already used, the deep scan opens at
                    // once.
                    navToFolders(fileType,MyConstants.ScanningType.DEEP)
                }
            }
            txtCancel!!.setOnClickListener { view: View? -> dialog.dismiss() }
            dialog.show()
        }
        btnBack.setOnClickListener {
            // Routing the button through the dispatcher sends it through the same interstitial
            // check as the system back gesture.
            onBackPressedDispatcher.onBackPressed()
        }
        // The callback is created enabled, so it replaces the default back behaviour. The activity
        // only finishes in the branch where no interstitial is shown.
        onBackPressedDispatcher.addCallback(this,object : OnBackPressedCallback(true){
            override fun handleOnBackPressed() {
                if(!MyInterstitial.isAdNull() && MyInterstitial.isInteractionCompeted()){
                    MyInterstitial.showInterstitialAd(this@QuickDeepSelectionActivity,btnBack,true)
                }
                else{
                    MyInterstitial.addInteraction()
                    finish()
                }
            }

        })
    }

    /**
     * FevVidFoldersActivity receives both values as Int extras under "FILE_TYPE" and
     * "SCANNING_TYPE".
     */
    internal fun navToFolders(fileType: Int, scanningType: Int) {
        val intent = Intent(this, FevVidFoldersActivity::class.java)
        intent.putExtra("FILE_TYPE", fileType)
        intent.putExtra("SCANNING_TYPE", scanningType)
        startActivity(intent)
    }


     fun animateClick(view: View){
         // The fade animation is loaded again on each call and played on the tapped view.
         val animation = AnimationUtils.loadAnimation(applicationContext,R.anim.fade_in)
         view.startAnimation(animation)
    }
    private fun loadRewardedVideo() {
        val adRequest = AdRequest.Builder().build()
        RewardedAd.load(
            this,
            MyAppConfig.getInstance()!!.realRewardId!!,
            adRequest,
            object : RewardedAdLoadCallback() {
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    // A failed load leaves Deep Scan on its no-ad path.
                    mRewardedAd = null
                }

                override fun onAdLoaded(rewardedAd: RewardedAd) {
                    mRewardedAd = rewardedAd
                    if (mRewardedAd != null) {
                        // The callback is attached as soon as the ad loads, so the deep-scan
                        // navigation is already wired before show is called.
                        mRewardedAd!!.fullScreenContentCallback = object : FullScreenContentCallback() {
                            override fun onAdClicked() {
                                // Called when a click is recorded for an ad.
                                Log.d(TAG, "Ad was clicked.")
                            }

                            override fun onAdDismissedFullScreenContent() {
                                // Called when ad is dismissed.
                                Log.d(TAG, "Ad dismissed fullscreen content.")
                                // Clearing the field makes any later Deep Scan tap navigate
                                // directly.
                                mRewardedAd = null
                                navToFolders(fileType,MyConstants.ScanningType.DEEP)
                            }

                            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                                // Called when ad fails to show.
                                Log.e(TAG, "Ad failed to show fullscreen content.")
                                // A failure to show still leads to the deep scan, so the user is
                                // not stuck on this screen.
                                mRewardedAd = null
                                navToFolders(fileType,MyConstants.ScanningType.DEEP)
                            }

                            override fun onAdImpression() {
                                // Called when an impression is recorded for an ad.
                                Log.d(TAG, "Ad recorded an impression.")
                            }

                            override fun onAdShowedFullScreenContent() {
                                // Called when ad is shown.
                                Log.d(TAG, "Ad showed fullscreen content.")
                            }
                        }                }
                }
            })
    }
    private fun loadCollapsibleBannerAd() {
        adContainerView = findViewById(R.id.adaptive_banner_frame)
        adview = AdView(this)
        // Both config values are force-unwrapped, so a missing config or banner id throws here.
        adview!!.adUnitId = MyAppConfig.getInstance()!!.realCollapsibleBannerId!!

        val adSize = getAdSize()
        adview!!.setAdSize(adSize)
        val extras = Bundle()
        // The "collapsible" extra with "bottom" is passed through AdMobAdapter so the banner is
        // requested as collapsible, anchored at the bottom.
        extras.putString("collapsible", "bottom")
        val adRequest =
            AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
                .build()
        // The view is added to the frame before loading so the ad has a place to render.
        adContainerView.addView(adview)
        adview!!.loadAd(adRequest)
    }

    private fun getAdSize(): AdSize {
        val windowMetrics = windowManager.currentWindowMetrics
        val bounds = windowMetrics.bounds

        // This runs in onCreate before layout, so the width is normally 0 and the fallback below
        // applies.
        var adWidthPixels = adContainerView.width.toFloat()

        // If the ad hasn't been laid out, default to the full screen width
        if (adWidthPixels == 0f) {
            adWidthPixels = bounds.width().toFloat()
        }

        val density = resources.displayMetrics.density

        // Pixels are converted to dp, truncating any fraction. For example, 1080 px at density
        // 2.75 gives 392 dp.
        val adWidth = (adWidthPixels / density).toInt()
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
    }
}
