/*
 * Lists every sensor the device reports in a RecyclerView. onCreateView gets the SensorManager,
 * asks it for sensors of all types and passes that list with the context to SensorsAdapter.
 */
package com.example.newvideorecoveryfevery.annasdeviceinfowork.fragments

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.newvideorecoveryfevery.R
import com.example.newvideorecoveryfevery.annasdeviceinfowork.adapters.SensorsAdapter

class SensorsFragment : Fragment() {
    private lateinit var linearLayoutManager: LinearLayoutManager
    var sensors: List<Sensor>?=null
    var sensorManager:SensorManager?=null
    lateinit var rvSensors: RecyclerView
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_sensors, container, false)
        sensorManager = requireContext().getSystemService(Context.SENSOR_SERVICE) as SensorManager
        rvSensors = view.findViewById(R.id.listView1)
        // TYPE_ALL returns sensors of every type, and the list is read once each time the view is
        // created.
        sensors = sensorManager!!.getSensorList(Sensor.TYPE_ALL)
        // requireContext() throws if the fragment is not attached, which cannot happen during
        // onCreateView.
        rvSensors.adapter = SensorsAdapter(requireContext(),sensors!!);
        linearLayoutManager = LinearLayoutManager(activity)
        return view;
    }
}
