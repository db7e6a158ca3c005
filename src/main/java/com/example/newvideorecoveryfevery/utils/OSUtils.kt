/*
 * Maps the device's API level (Build.VERSION.SDK_INT) to a drawable resource and a display name,
 * each picked by a when over levels 16 through 33, with a fallback for any other level.
 */
package com.example.newvideorecoveryfevery.utils

import android.os.Build
import com.example.newvideorecoveryfevery.R

object OSUtils {
    /**
     * Several levels share one drawable: SDK_INT 25 hits the 24, 25 branch and returns nougat,
     * while levels below 16 or above 33 get default_img.
     */
    fun fetchOSImg(): Int {
        return when (Build.VERSION.SDK_INT) {
            16, 17, 18 -> R.drawable.jelly_bean
            19, 20 -> R.drawable.android_kitkat
            21, 22 -> R.drawable.android_lollipop
            23 -> R.drawable.marshmallow
            24, 25 -> R.drawable.nougat
            26, 27 -> R.drawable.android_8
            28 -> R.drawable.android_9
            29 -> R.drawable.android_10
            30 -> R.drawable.android_11
            31, 32 -> R.drawable.android_12
            33 -> R.drawable.android_13
            else -> R.drawable.default_img
        }
    }

    fun fetchOSName(): String {
        // Unlike fetchOSImg, every listed level has its own name; an unlisted level such as 34
        // returns the generic "Android".
        return when (Build.VERSION.SDK_INT) {
            16 -> "Jelly Bean"
            17 -> "Jelly Bean MR1"
            18 -> "Jelly Bean MR2"
            19 -> "Kitkat"
            20 -> "Kitkat Watch"
            21 -> "Lollipop"
            22 -> "Lollipop MR1"
            23 -> "Marshmallow"
            24 -> "Nougat"
            25 -> "Nougat MR1"
            26 -> "Oreo"
            27 -> "Oreo MR1"
            28 -> "Pie"
            29 -> "Q"
            30 -> "R"
            31 -> "S"
            32 -> "S_V2"
            33 -> "TIRAMISU"
            else -> "Android"
        }
    }
}
