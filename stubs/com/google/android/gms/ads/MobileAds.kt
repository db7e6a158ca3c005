// Stand-in for Google Mobile Ads (com.google.android.gms.ads): initialize only records that it was called.
package com.google.android.gms.ads

import android.content.Context

object MobileAds {
    @JvmStatic var initialized = false
        private set

    @JvmStatic fun initialize(context: Context) {
        initialized = true
    }
}
