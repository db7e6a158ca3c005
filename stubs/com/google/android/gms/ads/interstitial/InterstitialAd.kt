// Stand-in for Google Mobile Ads interstitials: every load reports no fill unless a test sets fillNextLoad.
package com.google.android.gms.ads.interstitial

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError

open class InterstitialAd(val adUnitId: String) {
    var fullScreenContentCallback: FullScreenContentCallback? = null

    /**
     * Dismisses itself on the next main-loop turn; a real interstitial waits for the user.
     */
    open fun show(activity: Activity) {
        fullScreenContentCallback?.onAdShowedFullScreenContent()
        showCount++
        Handler(Looper.getMainLooper()).post { fullScreenContentCallback?.onAdDismissedFullScreenContent() }
    }

    companion object {
        /** Test hook: the next load (only) fills. */
        @JvmStatic var fillNextLoad = false
        /** Test hook: how many interstitials were shown. */
        @JvmStatic var showCount = 0

        @JvmStatic fun load(context: Context, adUnitId: String, request: AdRequest, callback: InterstitialAdLoadCallback) {
            val fill = fillNextLoad
            fillNextLoad = false
            Handler(Looper.getMainLooper()).post {
                if (fill) callback.onAdLoaded(InterstitialAd(adUnitId)) else callback.onAdFailedToLoad(LoadAdError.noFill())
            }
        }
    }
}

abstract class InterstitialAdLoadCallback {
    open fun onAdLoaded(interstitialAd: InterstitialAd) {}
    open fun onAdFailedToLoad(loadAdError: LoadAdError) {}
}
