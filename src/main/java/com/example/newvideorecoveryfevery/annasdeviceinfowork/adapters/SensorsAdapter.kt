/*
 * Lists sensors one per item_sensor row. The sensor's name is the title, and a six-line text gives
 * its vendor, type, version, power, range and resolution, all read from the Sensor at bind time.
 */
package com.example.newvideorecoveryfevery.annasdeviceinfowork.adapters

import android.content.Context
import android.hardware.Sensor
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.newvideorecoveryfevery.R

class SensorsAdapter(private val context: Context, private val sensors: List<Sensor>) :
    RecyclerView.Adapter<SensorsAdapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_sensor, parent, false)
        )
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val sensor = sensors[position]
        holder.txtName.text = sensor.name
        // When stringType is null, the numeric type constant is shown instead; power is the draw
        // that Sensor reports in milliamps, hence the mA unit.
        holder.txtDetails.text = "Vendor: ${sensor.vendor}\n" +
                "Type: ${sensor.stringType ?: sensor.type}\n" +
                "Version: ${sensor.version}\n" +
                "Power: ${sensor.power} mA\n" +
                "Maximum range: ${sensor.maximumRange}\n" +
                "Resolution: ${sensor.resolution}"
    }

    override fun getItemCount(): Int = sensors.size

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var txtName: TextView = itemView.findViewById(R.id.txtSensorName)
        var txtDetails: TextView = itemView.findViewById(R.id.txtSensorDetails)
    }
}
