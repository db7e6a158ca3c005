/*
 * Shows live battery readings. When the view is created it binds six text fields, a title and a
 * circular progress bar, and pops in six cards with a scale animation. Between onStart and onStop
 * an inner receiver is registered for ACTION_BATTERY_CHANGED. Each broadcast it gets is turned
 * into percentage, temperature, voltage, plug-source and charge-status strings, which are stored
 * in the fields and written straight to the views. The receiver is created in onCreateView, so
 * that must run before onStart registers it.
 */
package com.example.newvideorecoveryfevery.annasdeviceinfowork.fragments

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.BatteryManager
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.ScaleAnimation
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.example.newvideorecoveryfevery.R
import com.google.android.material.card.MaterialCardView
import com.google.android.material.progressindicator.CircularProgressIndicator

class BatteryFragment:Fragment() {
    private lateinit var txtBatteryLevel:TextView
    private lateinit var txtBatteryType:TextView
    private lateinit var txtBatteryTemperature:TextView
    private lateinit var txtVoltage:TextView
    private lateinit var txtPowerConnector:TextView
    private lateinit var txtStatus:TextView
    private lateinit var cvLevel:MaterialCardView
    private lateinit var cvType:MaterialCardView
    private lateinit var cvTemperature:MaterialCardView
    private lateinit var cvVoltage:MaterialCardView
    private lateinit var cvConnector:MaterialCardView
    private lateinit var cvStatus:MaterialCardView
    private lateinit var batteryTitle:TextView

    /**
     * These hold the last formatted readings. The receiver reassigns each of them on every
     * broadcast, and they are otherwise only mirrored into their TextViews.
     */
    private var batteryLevel:String? = null
    private var batteryType: String? = null
    private var batteryTemperature: String? = null
    private var batteryVoltage: String? = null
    private var batteryStatus: String? = null
    private var batteryPowerSource: String? = null

    /**
     * It is nullable but dereferenced with !! in the receiver, so a broadcast must not arrive
     * before onCreateView has bound it.
     */
    private var circleProgressBar:CircularProgressIndicator? = null
    private var batteryReceiver:BatteryReceiver? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.fragment_battery, container, false)

        circleProgressBar = view.findViewById(R.id.progress);
        txtBatteryLevel = view.findViewById(R.id.txtBatteryLevel);
        txtBatteryType = view.findViewById(R.id.txtBatteryType);
        txtPowerConnector = view.findViewById(R.id.txtPowerConnector);
        txtBatteryTemperature = view.findViewById(R.id.txtBatteryTemperature);
        txtVoltage = view.findViewById(R.id.txtVoltage);
        txtStatus = view.findViewById(R.id.txtStatus);
        cvLevel = view.findViewById(R.id.cvLevel);
        cvType = view.findViewById(R.id.cvType);
        cvConnector = view.findViewById(R.id.cvConnector);
        cvTemperature = view.findViewById(R.id.cvTemperature);
        cvVoltage = view.findViewById(R.id.cvVoltage);
        cvStatus = view.findViewById(R.id.cvStatus);

        setAnimation(cvLevel);
        setAnimation(cvType);
        setAnimation(cvConnector);
        setAnimation(cvTemperature);
        setAnimation(cvVoltage);
        setAnimation(cvStatus);

        batteryTitle = view.findViewById(R.id.battery);
        // This single instance is the one onStart registers and onStop unregisters, which keeps
        // the two calls matched to the same object.
        batteryReceiver = BatteryReceiver();
        return view

    }
    override fun onStart() {
        super.onStart()
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering also delivers the current
        // battery state right away instead of waiting for the next change.
        requireActivity().registerReceiver(
            batteryReceiver,
            IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        )
    }
    override fun onStop() {
        super.onStop()
        // Unregistering a receiver that is not registered throws IllegalArgumentException; it is
        // caught and logged here instead of crashing onStop.
        try {
            requireActivity().
            unregisterReceiver(batteryReceiver);
        } catch (e: Exception) {
            Log.d("BATTERY_INFO", "onStop: $e");
        }
    }
    private fun setAnimation(viewToAnimate: View?) {
        // Grows the view from zero to full size on both axes, pivoting at its own centre (0.5,
        // 0.5), over 550 ms.
        val anim: ScaleAnimation = ScaleAnimation(0f, 1f, 0f, 1f,
            ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f)
        anim.setDuration(550)
        viewToAnimate!!.startAnimation(anim)
    }

    inner class BatteryReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            // Level divided by scale gives a fraction, which is then scaled to percent; for
            // example, level 45 with scale 100 gives 45.0.
            val percentage: Float = level.toFloat() / scale.toFloat() * 100;
            val mPlugStatus: Int = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            val temperature: Int = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
            // The temperature extra is in tenths of a degree Celsius. A value of 312 becomes 31.2
            // °C, then 31.2 × 9/5 + 32 gives about 88.16 °F.
            val celsius = temperature.toFloat() / 10;
            val fahrenheit: Float = (celsius * (9f / 5)) + 32;
            val voltage: Int = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
            // The voltage extra is in millivolts, so 4200 becomes 4.2 and is shown as "4.2 v".
            val volt = (voltage * 0.001).toFloat();
            val mStatus: Int = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            // Progress takes the percentage truncated to an int, so 45.9 is shown as 45.
            circleProgressBar!!.progress = percentage.toInt();
            circleProgressBar!!.setBackgroundColor(Color.WHITE);
            batteryLevel = percentage.toString() + " %";
            txtBatteryLevel.text = batteryLevel;
            batteryType = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY) + " Battery";
            batteryTitle.text = batteryType;
            txtBatteryType.text = batteryType;
            batteryPowerSource = powerSource(mPlugStatus);
            txtPowerConnector.text = batteryPowerSource;
            batteryTemperature = "$celsius °C / $fahrenheit °F";
            txtBatteryTemperature.text = batteryTemperature;
            batteryVoltage = volt.toString() + " v";
            txtVoltage.text = batteryVoltage;
            batteryStatus = getBatteryStatus(mStatus);
            txtStatus.text = batteryStatus;
        }
    }
    /**
     * Maps EXTRA_STATUS codes to labels. The -1 default used when the extra is absent, and any
     * other unlisted code, fall through to "Unknown".
     */
    private fun getBatteryStatus(status: Int): String {
        return when (status) {
            BatteryManager.BATTERY_STATUS_CHARGING -> "Charging";
            BatteryManager.BATTERY_STATUS_DISCHARGING -> "Discharging";
            BatteryManager.BATTERY_STATUS_FULL -> "Full";
            BatteryManager.BATTERY_STATUS_NOT_CHARGING -> "Not charging";
            BatteryManager.BATTERY_STATUS_UNKNOWN -> "Unknown";
            else -> "Unknown";
        }
    }

    /**
     * Any value other than the AC, USB and wireless plug codes, including 0 for unplugged and the
     * -1 default, is reported as "Battery".
     */
    private fun powerSource(plug: Int): String {
        return when (plug) {
            BatteryManager.BATTERY_PLUGGED_AC -> "AC";
            BatteryManager.BATTERY_PLUGGED_USB -> "USB";
            BatteryManager.BATTERY_PLUGGED_WIRELESS -> "Wireless";
            else -> "Battery";
        }
    }
}
