// Stand-in for the User Messaging Platform (com.google.android.ump): "no form required, ads may be requested",
// unless a test sets canRequestAds to false.
package com.google.android.ump

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

object UserMessagingPlatform {
    private fun onMain(block: () -> Unit) = Handler(Looper.getMainLooper()).post { block() }

    private val info = object : ConsentInformation {
        override fun requestConsentInfoUpdate(
            activity: Activity,
            params: ConsentRequestParameters,
            onSuccess: ConsentInformation.OnConsentInfoUpdateSuccessListener,
            onFailure: ConsentInformation.OnConsentInfoUpdateFailureListener
        ) {
            // Never calls onFailure, unlike the real call, which can fail.
            onMain { onSuccess.onConsentInfoUpdateSuccess() }
        }

        override fun canRequestAds() = canRequestAds

        override fun getPrivacyOptionsRequirementStatus() =
            ConsentInformation.PrivacyOptionsRequirementStatus.NOT_REQUIRED
    }

    /** Test hook: whether the consent given lets ads be requested. */
    @JvmStatic var canRequestAds = true

    @JvmStatic fun getConsentInformation(context: Context): ConsentInformation = info

    @JvmStatic fun loadAndShowConsentFormIfRequired(activity: Activity, listener: ConsentForm.OnConsentFormDismissedListener) {
        onMain { listener.onConsentFormDismissed(null) }
    }
}
