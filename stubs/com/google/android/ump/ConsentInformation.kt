// Stand-in for the User Messaging Platform (com.google.android.ump): consent types; no form is ever required.
package com.google.android.ump

import android.app.Activity

/**
 * Declares just these members, while the real ConsentInformation also has getConsentStatus,
 * isConsentFormAvailable and reset.
 */
interface ConsentInformation {
    fun requestConsentInfoUpdate(
        activity: Activity,
        params: ConsentRequestParameters,
        onSuccess: OnConsentInfoUpdateSuccessListener,
        onFailure: OnConsentInfoUpdateFailureListener
    )
    fun canRequestAds(): Boolean
    fun getPrivacyOptionsRequirementStatus(): PrivacyOptionsRequirementStatus

    enum class PrivacyOptionsRequirementStatus { UNKNOWN, NOT_REQUIRED, REQUIRED }

    fun interface OnConsentInfoUpdateSuccessListener {
        fun onConsentInfoUpdateSuccess()
    }

    fun interface OnConsentInfoUpdateFailureListener {
        fun onConsentInfoUpdateFailure(formError: FormError)
    }
}

interface ConsentForm {
    fun interface OnConsentFormDismissedListener {
        fun onConsentFormDismissed(formError: FormError?)
    }
}

class FormError(val errorCode: Int, val message: String)

class ConsentRequestParameters private constructor(val isTagForUnderAgeOfConsent: Boolean) {
    class Builder {
        private var underAge = false
        fun setTagForUnderAgeOfConsent(tag: Boolean) = apply { underAge = tag }
        fun build() = ConsentRequestParameters(underAge)
    }
}
