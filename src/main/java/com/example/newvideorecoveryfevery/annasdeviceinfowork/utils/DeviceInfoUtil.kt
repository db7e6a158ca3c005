/*
 * Reads device facts anew on every access. Each Build field getter turns a null into an empty
 * string, and the screen size is the system display metrics written as width x height in pixels.
 * STORAGE holds figures that other code writes and the storage screens read; @Volatile makes a
 * write from one thread visible to readers on other threads.
 */
package com.example.newvideorecoveryfevery.annasdeviceinfowork.utils

import android.content.res.Resources
import android.os.Build

object DeviceInfoUtil {
    val MANUFACTURER: String get() = Build.MANUFACTURER ?: ""
    val BRAND: String get() = Build.BRAND ?: ""
    val MODEL: String get() = Build.MODEL ?: ""
    val BOARD: String get() = Build.BOARD ?: ""
    val HARDWARE: String get() = Build.HARDWARE ?: ""
    val USER: String get() = Build.USER ?: ""
    val HOST: String get() = Build.HOST ?: ""
    val BOOTLOADER: String get() = Build.BOOTLOADER ?: ""
    @Suppress("DEPRECATION")
    val SERIAL: String get() = Build.SERIAL ?: ""
    val SCREEN_RESOLUTION: String
        get() {
            val metrics = Resources.getSystem().displayMetrics
            return "${metrics.widthPixels} x ${metrics.heightPixels}"
        }

    object STORAGE {
        @Volatile var USED_STORAGE_DISPLAY: String = "0"
        @Volatile var TOTAL_STORAGE_DISPLAY: String = "0"
        @Volatile var STORAGE_PERCENTAGE: Long = 0L
        @Volatile var GUAGE_VALUE: Long = 0L
        @Volatile var USED_STORAGE_BYTES: Long = 0L
        // a divisor in the splash: 1 until the real total is known
        @Volatile var TOTAL_STORAGE_BYTES: Long = 1L
    }
}
