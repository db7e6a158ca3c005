/*
 * Carries an app's name, icon, package, directory and version as a Serializable Intent extra. The
 * transient icon is left out of serialization.
 */
package com.example.newvideorecoveryfevery.annasapkinfowork.model

import android.graphics.drawable.Drawable
import java.io.Serializable

class MyApk(
        val name: String,
        @Transient var icon: Drawable,
        val packages: String,
        val dir: String,
        val versionName: String,
) : Serializable
{



}
