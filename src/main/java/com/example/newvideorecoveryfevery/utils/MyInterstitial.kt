/*
 * Holds process-wide interstitial state in a companion object: at most one loaded ad, the ad unit
 * id, an interaction counter and a count of load requests. createInterstitialAd must run first to
 * set the unit id, and later loads reuse it. Callers add interactions, check isInteractionCompeted
 * and isAdNull, then call showInterstitialAd, which passes the click on whether or not an ad was
 * shown.
 */
package com.example.newvideorecoveryfevery.utils

import android.app.Activity
import android.content.Context
import android.view.View
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

// Keeps one interstitial loaded and shows it once the user has done enough interactions
class MyInterstitial {

    companion object {
        private var mInterstitialAd: InterstitialAd? = null
        private var adUnitId = ""
        private var interactions = 0
        private var interactionLimit = 0
        private var requests = 0
        private var requestsLimit = Int.MAX_VALUE

        fun createInterstitialAd(activity: Activity, adUnitId: String) {
            this.adUnitId = adUnitId
            loadAd(activity.applicationContext)
        }

        private fun loadAd(context: Context) {
            // A load is skipped while an ad is still held, or once requests has reached
            // requestsLimit. The limit starts at Int.MAX_VALUE, so loads are uncapped until
            // requestsLimit is called; with a limit of 2, the third call returns here.
            if (mInterstitialAd != null || requests >= requestsLimit) return
            // A request is counted before its result arrives, so failed loads use up the limit
            // too.
            requests++
            InterstitialAd.load(context, adUnitId, AdRequest.Builder().build(),
                object : InterstitialAdLoadCallback() {
                    override fun onAdLoaded(interstitialAd: InterstitialAd) {
                        mInterstitialAd = interstitialAd
                    }

                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        // Nothing retries after a failure: loadAd runs again only from another
                        // createInterstitialAd call, or when a shown ad goes away with loadNext
                        // set.
                        mInterstitialAd = null
                    }
                })
        }

        fun interactionLimit(limit: Int) {
            interactionLimit = limit
        }

        fun requestsLimit(limit: Int) {
            requestsLimit = limit
        }

        fun isAdNull(): Boolean = mInterstitialAd == null

        /**
         * With the starting limit of 0, this is true from the start.
         */
        fun isInteractionCompeted(): Boolean = interactions >= interactionLimit

        fun addInteraction() {
            interactions++
        }

        // Shows the loaded ad; once it is gone the click on view is repeated so the user's action goes on
        fun showInterstitialAd(activity: Activity, view: View, loadNext: Boolean) {
            val ad = mInterstitialAd ?: run {
                view.performClick()
                return
            }
            ad.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() = goOn()

                override fun onAdFailedToShowFullScreenContent(adError: AdError) = goOn()

                private fun goOn() {
                    mInterstitialAd = null
                    interactions = 0
                    view.performClick()
                    if (loadNext) loadAd(activity.applicationContext)
                }
            }
            ad.show(activity)
        }
    }
}
