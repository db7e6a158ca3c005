/*
 * Receives a tapped row's position and the view to anchor on.
 */
package com.example.newvideorecoveryfevery.adapter

import android.view.View

interface LargeDupCallbacks {
    fun onClick(position: Int, view: View)


}
