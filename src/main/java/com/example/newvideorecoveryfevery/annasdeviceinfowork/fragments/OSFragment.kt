/*
 * Shows the running OS: the image and name come from OSUtils according to the SDK level, and the
 * version string and API level come straight from Build.VERSION. All four views are filled once in
 * onCreateView, so nothing refreshes them while the view lives.
 */
package com.example.newvideorecoveryfevery.annasdeviceinfowork.fragments

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.example.newvideorecoveryfevery.R
import com.example.newvideorecoveryfevery.utils.OSUtils

class OSFragment : Fragment() {
    private lateinit var imgOS: ImageView
    private lateinit var txtOSName: TextView
    private lateinit var txtVersion: TextView
    private lateinit var txtApiLevel: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_o_s, container, false)
        imgOS = view.findViewById(R.id.imgOS)
        txtOSName = view.findViewById(R.id.txtOSName)
        txtVersion = view.findViewById(R.id.txtVersion)
        txtApiLevel = view.findViewById(R.id.txtApiLevel)
        imgOS.setImageResource(OSUtils.fetchOSImg())
        txtOSName.text = OSUtils.fetchOSName()
        txtVersion.text = Build.VERSION.RELEASE
        // SDK_INT is turned into a String so the TextView shows its digits instead of reading the
        // Int as a resource id.
        txtApiLevel.text = Build.VERSION.SDK_INT.toString()
        return view
    }
}
