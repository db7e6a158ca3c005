/*
 * Shows the storage figures held in DeviceInfoUtil.STORAGE as they stand when the view is created.
 * It computes nothing itself, so it shows the starting values until some other code has set them.
 */
package com.example.newvideorecoveryfevery.annasdeviceinfowork.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.example.newvideorecoveryfevery.R
import com.example.newvideorecoveryfevery.annasdeviceinfowork.utils.DeviceInfoUtil

class StorageFragment : Fragment() {
    private lateinit var txtUsed: TextView
    private lateinit var txtTotal: TextView
    private lateinit var txtPercentage: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_storage, container, false)
        txtUsed = view.findViewById(R.id.txtUsed)
        txtTotal = view.findViewById(R.id.txtTotal)
        txtPercentage = view.findViewById(R.id.txtPercentage)
        txtUsed.text = DeviceInfoUtil.STORAGE.USED_STORAGE_DISPLAY
        txtTotal.text = DeviceInfoUtil.STORAGE.TOTAL_STORAGE_DISPLAY
        // Example: a percentage of 18 is shown as "18 %".
        txtPercentage.text = "${DeviceInfoUtil.STORAGE.STORAGE_PERCENTAGE} %"
        return view
    }
}
