// Stand-in for Google Mobile Ads rewarded ads: every load reports no fill unless a test sets fillNextLoad.
package com.google.android.gms.ads.rewarded

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnUserEarnedRewardListener

class RewardItem(val amount: Int, val type: String)

open class RewardedAd(val adUnitId: String) {
    var fullScreenContentCallback: FullScreenContentCallback? = null

    /**
     * Rewards at once and dismisses itself next loop; a real ad waits on the user.
     */
    open fun show(activity: Activity, listener: OnUserEarnedRewardListener) {
        fullScreenContentCallback?.onAdShowedFullScreenContent()
        showCount++
        listener.onUserEarnedReward(RewardItem(1, "reward"))
        Handler(Looper.getMainLooper()).post { fullScreenContentCallback?.onAdDismissedFullScreenContent() }
    }

    companion object {
        /** Test hook: the next load (only) fills. */
        @JvmStatic var fillNextLoad = false
        /** Test hook: how many rewarded ads were shown. */
        @JvmStatic var showCount = 0

        @JvmStatic fun load(context: Context, adUnitId: String, request: AdRequest, callback: RewardedAdLoadCallback) {
            val fill = fillNextLoad
            fillNextLoad = false
            Handler(Looper.getMainLooper()).post {
                if (fill) callback.onAdLoaded(RewardedAd(adUnitId)) else callback.onAdFailedToLoad(LoadAdError.noFill())
            }
        }
    }
}

abstract class RewardedAdLoadCallback {
    open fun onAdLoaded(rewardedAd: RewardedAd) {}
    open fun onAdFailedToLoad(loadAdError: LoadAdError) {}
}
