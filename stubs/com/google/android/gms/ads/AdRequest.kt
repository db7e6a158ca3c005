// Stand-in for Google Mobile Ads (com.google.android.gms.ads): a request only carries its network extras.
package com.google.android.gms.ads

import android.os.Bundle

class AdRequest private constructor(val extras: Map<Class<*>, Bundle>) {

    class Builder {
        private val extras = HashMap<Class<*>, Bundle>()
        fun addNetworkExtrasBundle(adapterClass: Class<*>, networkExtras: Bundle) = apply { extras[adapterClass] = networkExtras }
        fun build() = AdRequest(HashMap(extras))
    }

    companion object {
        const val ERROR_CODE_NO_FILL = 3
    }
}
