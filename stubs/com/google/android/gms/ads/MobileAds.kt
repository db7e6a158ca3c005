// Stand-in for Google Mobile Ads (com.google.android.gms.ads): there is nothing to initialize.
package com.google.android.gms.ads

import android.content.Context

object MobileAds {
    @JvmStatic fun initialize(context: Context) {}
}
