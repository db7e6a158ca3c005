/*
 * Shows each string of the array as one item_cpu row, in array order; getItemCount is the array's
 * size.
 */
package com.example.newvideorecoveryfevery.annasdeviceinfowork.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.newvideorecoveryfevery.R

class CPUAdapter(private val context: Context, private val data: Array<String>) :
    RecyclerView.Adapter<CPUAdapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_cpu, parent, false)
        )
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // trim drops surrounding whitespace, so an entry like "  4 cores " is shown as "4 cores".
        holder.txtCPU.text = data[position].trim()
    }

    override fun getItemCount(): Int = data.size

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var txtCPU: TextView = itemView.findViewById(R.id.txtCPU)
    }
}
