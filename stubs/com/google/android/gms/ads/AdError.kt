// Stand-in for Google Mobile Ads (com.google.android.gms.ads): ad errors and the full-screen callbacks.
package com.google.android.gms.ads

open class AdError(val code: Int, val message: String, val domain: String = "com.google.android.gms.ads")

class LoadAdError(code: Int, message: String) : AdError(code, message) {
    companion object {
        /**
         * noFill belongs only to this stub; the real LoadAdError has no such factory.
         */
        @JvmStatic fun noFill() = LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.")
    }
}

open class FullScreenContentCallback {
    open fun onAdClicked() {}
    open fun onAdDismissedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(adError: AdError) {}
    open fun onAdImpression() {}
    open fun onAdShowedFullScreenContent() {}
}

fun interface OnUserEarnedRewardListener {
    fun onUserEarnedReward(item: com.google.android.gms.ads.rewarded.RewardItem)
}
