/*
 * Integer priority constants nested under AdPriority, with ADMOB as 0 and FACEBOOK as 1.
 */
package com.example.newvideorecoveryfevery.utils

object AdConstants{
    object AdPriority{
        const val ADMOB: Int = 0
        const val FACEBOOK: Int = 1

    }
}
