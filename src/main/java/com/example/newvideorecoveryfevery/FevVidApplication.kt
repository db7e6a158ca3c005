/*
 * Hands the Application instance to MyAppConfig as the process starts, before any activity runs.
 */
package com.example.newvideorecoveryfevery

import android.app.Application
import com.example.newvideorecoveryfevery.utils.MyAppConfig

class FevVidApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        MyAppConfig.initInstance(this)
    }
}
