// Stand-in for the maker's ad helpers (com.annas.admobads): no ad is ever shown.
package com.annas.admobads

import android.app.Activity

class InterstitialManager {
    companion object {
        @JvmStatic fun addInteraction() {}
    }
}

class NativeManager {
    companion object {
        @JvmStatic fun showNativeAds(activity: Activity, nativeId: String?) {}
    }
}

class BannerManager {
    companion object {
        @JvmStatic fun initBannerAd(activity: Activity, bannerId: String?) {}
    }
}
