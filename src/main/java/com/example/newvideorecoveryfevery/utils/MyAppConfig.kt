/*
 * Keeps app settings in one private SharedPreferences file: ad unit IDs, two ad priority numbers,
 * a counter and an onboarding flag. The companion creates a single shared instance, which callers
 * read through getInstance or instance. Each getter reads the stored value directly, with a
 * fallback default. Each setter writes through one shared editor and saves at once. initInstance
 * must run with a non-null Context before any property is used, because every accessor
 * dereferences sharedPref or editor with !!.
 */
package com.example.newvideorecoveryfevery.utils

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Typeface

/**
 * The private constructor means instances can only come from initInstance in the companion.
 */
class MyAppConfig private constructor(context: Context?) {
    private var mContext: Context? = null
    private var sharedPref: SharedPreferences? = null
    /**
     * A single editor is created once and reused by every setter. Each setter therefore adds its
     * change to the same pending edit before saving.
     */
    private var editor: SharedPreferences.Editor? = null
    var tfAppDefault: Typeface? = null

    /**
     * With a null context every field stays null, so any later getter or setter throws
     * NullPointerException through !!.
     */
    init {
        if (context != null) {
            mContext = context
            // The file name is the package name plus "_preferences". For example, package
            // "com.example.app" gives "com.example.app_preferences".
            sharedPref = context.getSharedPreferences(context.applicationInfo.packageName + "_preferences", Context.MODE_PRIVATE)
            editor = sharedPref?.edit()
            tfAppDefault = Typeface.DEFAULT
        }
    }

    companion object {
        /**
         * Sets the JVM getter name to instance(). Without it, the property getter would be named
         * getInstance() and clash with the explicit getInstance() function below.
         */
        @get:JvmName("instance")
        var instance: MyAppConfig? = null
            private set

        fun getInstance(): MyAppConfig? = instance

        /**
         * Only the first call has any effect. Later calls are ignored even with a different
         * context, so a first call with null leaves a permanent instance whose accessors all
         * throw.
         */
        fun initInstance(context: Context?) {
            if (instance == null) {
                instance = MyAppConfig(context)
            }
        }
    }

    /**
     * If the key was never written, this returns "YOUR_ADMOB_APP_ID". Most other string settings
     * here fall back to an empty string.
     */
    var realAppId: String?
        get() = sharedPref!!.getString("real_app_id", "YOUR_ADMOB_APP_ID")
        set(appId) {
            editor!!.putString("real_app_id", appId)
            editor!!.commit()
            editor!!.apply()
        }

    var realInterstitialId: String?
        get() = sharedPref!!.getString("real_Interstitial_id", "")
        set(interId) {
            editor!!.putString("real_Interstitial_id", interId)
            editor!!.commit()
            editor!!.apply()
        }

    var realNativeId: String?
        get() = sharedPref!!.getString("real_Native_id", "")
        set(nativeId) {
            editor!!.putString("real_Native_id", nativeId)
            editor!!.commit()
            editor!!.apply()
        }

    /**
     * Keys are case-sensitive and separate. "real_admob_interstitial_id" is stored apart from
     * realInterstitialId's "real_Interstitial_id", so setting one does not change the other.
     */
    fun getRealAdmobInterstitialId(): String? {
        return sharedPref!!.getString("real_admob_interstitial_id", "")
    }

    fun setRealAdmobInterstitialId(interId: String?) {
        editor!!.putString("real_admob_interstitial_id", interId)
        editor!!.commit()
        editor!!.apply()
    }

    var realSplashInterstitialId: String?
        get() = sharedPref!!.getString("real_admob_splash_interstitial_id", "")
        set(interId) {
            editor!!.putString("real_admob_splash_interstitial_id", interId)
            editor!!.commit()
            editor!!.apply()
        }

    fun getRealAdmobNativeId(): String? {
        return sharedPref!!.getString("real_admob_Native_id", "")
    }

    fun setRealAdmobNativeId(nativeId: String?) {
        editor!!.putString("real_admob_Native_id", nativeId)
        editor!!.commit()
        editor!!.apply()
    }

    var realFbSplashIntId: String?
        get() = sharedPref!!.getString("real_fb_splash_int_id", "")
        set(interId) {
            editor!!.putString("real_fb_splash_int_id", interId)
            editor!!.commit()
            editor!!.apply()
        }
    var realFbOtherIntId: String?
        get() = sharedPref!!.getString("real_fb_other_int_id", "")
        set(interId) {
            editor!!.putString("real_fb_other_int_id", interId)
            editor!!.commit()
            editor!!.apply()
        }

    /**
     * Returns 0 until a value has been stored.
     */
    var count: Int
        get() = sharedPref!!.getInt("count", 0)
        set(count) {
            editor!!.putInt("count", count)
            editor!!.commit()
            editor!!.apply()
        }

    var realBannerId: String?
        get() = sharedPref!!.getString("real_Banner_id", "")
        set(bannerId) {
            editor!!.putString("real_Banner_id", bannerId)
            editor!!.commit()
            editor!!.apply()
        }

    var realCollapsibleBannerId: String?
        get() = sharedPref!!.getString("real_collapsible_Banner_id", "")
        set(bannerId) {
            editor!!.putString("real_collapsible_Banner_id", bannerId)
            editor!!.commit()
            editor!!.apply()
        }

    var realRewardId: String?
        get() = sharedPref!!.getString("real_Reward_id", "")
        set(rewardId) {
            editor!!.putString("real_Reward_id", rewardId)
            editor!!.commit()
            editor!!.apply()
        }

    var realAppOpenId: String?
        get() = sharedPref!!.getString("real_AppOpen_id", "")
        set(AppOpenId) {
            editor!!.putString("real_AppOpen_id", AppOpenId)
            editor!!.commit()
            editor!!.apply()
        }

    /**
     * Both priority values default to 0 when unset. What each number means is left to the code
     * that reads them.
     */
    var splashIntPriority: Int
        get() = sharedPref!!.getInt("splash_priority", 0)
        set(priority) {
            editor!!.putInt("splash_priority", priority)
            editor!!.commit()
            editor!!.apply()
        }

    var otherIntPriority: Int
        get() = sharedPref!!.getInt("other_int_priority", 0)
        set(priority) {
            editor!!.putInt("other_int_priority", priority)
            editor!!.commit()
            editor!!.apply()
        }

    /**
     * Stays false until the setter stores true.
     */
    var onBoardingCompleted: Boolean
        get() = sharedPref!!.getBoolean("onboarding_completed", false)
        set(completed) {
            editor!!.putBoolean("onboarding_completed", completed)
            editor!!.commit()
            editor!!.apply()
        }


}
