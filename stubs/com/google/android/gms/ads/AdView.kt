// Stand-in for Google Mobile Ads (com.google.android.gms.ads): a banner view that never fills, so it shows nothing.
package com.google.android.gms.ads

import android.content.Context
import android.widget.FrameLayout

class AdSize(val width: Int, val height: Int) {
    companion object {
        @JvmStatic fun getCurrentOrientationAnchoredAdaptiveBannerAdSize(context: Context, width: Int) = AdSize(width, 50)
    }
}

class AdView(context: Context) : FrameLayout(context) {
    var adUnitId: String? = null
    fun setAdSize(adSize: AdSize) {}

    fun loadAd(request: AdRequest) {}
}
