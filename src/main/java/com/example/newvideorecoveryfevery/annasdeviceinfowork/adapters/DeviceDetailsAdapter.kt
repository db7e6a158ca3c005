/*
 * Lists DeviceDetails as title and value rows, inflating item_device_details through the given
 * activity and binding the entry at each position to its two text views. The adapter keeps the
 * caller's list itself, so changes to it appear only after the adapter is notified.
 */
package com.example.newvideorecoveryfevery.annasdeviceinfowork.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.newvideorecoveryfevery.R
import com.example.newvideorecoveryfevery.annasdeviceinfowork.model.DeviceDetails

class DeviceDetailsAdapter(
    private val deviceDetails: ArrayList<DeviceDetails>,
    private val activity: Activity
) : RecyclerView.Adapter<DeviceDetailsAdapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(
            LayoutInflater.from(activity).inflate(R.layout.item_device_details, parent, false)
        )
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val detail = deviceDetails[position]
        holder.txtTitle.text = detail.title
        holder.txtValue.text = detail.value
    }

    override fun getItemCount(): Int = deviceDetails.size

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Both views are found once per holder and reused each time the row is rebound to another
         * position.
         */
        var txtTitle: TextView = itemView.findViewById(R.id.txtDetailTitle)
        var txtValue: TextView = itemView.findViewById(R.id.txtDetailValue)
    }
}
