/*
 * Lists fixed device properties in a RecyclerView. Each row pairs a label from detail_titles with
 * the value at the same index in detail_values. deviceInfo builds these DeviceDetails rows into
 * the list that was handed to the adapter in onCreateView.
 */
package com.example.newvideorecoveryfevery.annasdeviceinfowork.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.newvideorecoveryfevery.R
import com.example.newvideorecoveryfevery.annasdeviceinfowork.adapters.DeviceDetailsAdapter
import com.example.newvideorecoveryfevery.annasdeviceinfowork.model.DeviceDetails
import com.example.newvideorecoveryfevery.annasdeviceinfowork.utils.DeviceInfoUtil

class DeviceFragment:Fragment() {
    private lateinit var rvDeviceDetails: RecyclerView
    private var linearLayoutManager:LinearLayoutManager? = null
    private var deviceDetailsAdapter: DeviceDetailsAdapter? = null
    private var deviceDetails: ArrayList<DeviceDetails>? = null

    /**
     * This array must stay index-aligned with detail_values, because the loop walks these indices.
     * A shorter detail_values array throws, and a reordered one mislabels rows.
     */
    private val detail_titles = arrayOf(
        "Manufactured By", "Brand", "Device Model",
        "Board", "Hardware","User",
        "Host","Bootloader", "Serial No.", "Screen Resolution")

    /**
     * These values are read from DeviceInfoUtil when the fragment is constructed, not on each view
     * creation.
     */
    private val detail_values = arrayOf(
        DeviceInfoUtil.MANUFACTURER, DeviceInfoUtil.BRAND, DeviceInfoUtil.MODEL,
        DeviceInfoUtil.BOARD, DeviceInfoUtil.HARDWARE, DeviceInfoUtil.USER,
        DeviceInfoUtil.HOST, DeviceInfoUtil.BOOTLOADER, DeviceInfoUtil.SERIAL, DeviceInfoUtil.SCREEN_RESOLUTION)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
       val view =  inflater.inflate(R.layout.fragment_device, container, false)
        rvDeviceDetails = view.findViewById(R.id.device_details)
        linearLayoutManager = LinearLayoutManager(activity)
        // A fresh list is made on each view creation, so recreating the view does not duplicate
        // rows.
        deviceDetails = ArrayList<DeviceDetails>()
        deviceDetailsAdapter = DeviceDetailsAdapter(deviceDetails!!, requireActivity())
        rvDeviceDetails.adapter =deviceDetailsAdapter
        rvDeviceDetails.layoutManager = linearLayoutManager
        // This runs after the adapter is attached and before the view is returned, filling the
        // same list instance that was given to the adapter.
        deviceInfo()

        return view
    }

    private fun deviceInfo(){
        for (i in detail_titles.indices){
            deviceDetails!!.add(DeviceDetails(detail_titles[i], detail_values[i]))
        }
    }


}
