/*
 * Shows one device-information screen, chosen by the "INFO" int extra. The extra sets the toolbar
 * title and picks which fragment fills R.id.container. Back presses, whether from the system or
 * from btnBack, go through one callback. That callback either shows an interstitial ad or counts
 * an interaction and finishes. Each navigation method clears the fragment back stack before
 * committing a replace, so the container holds a single fragment with nothing to pop back to.
 */
package com.example.newvideorecoveryfevery.annasdeviceinfowork

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import com.example.newvideorecoveryfevery.R
import com.example.newvideorecoveryfevery.annasdeviceinfowork.fragments.BatteryFragment
import com.example.newvideorecoveryfevery.annasdeviceinfowork.fragments.CPUFragment
import com.example.newvideorecoveryfevery.annasdeviceinfowork.fragments.DeviceFragment
import com.example.newvideorecoveryfevery.annasdeviceinfowork.fragments.DisplayFragment
import com.example.newvideorecoveryfevery.annasdeviceinfowork.fragments.NetworkInfoFragment
import com.example.newvideorecoveryfevery.annasdeviceinfowork.fragments.OSFragment
import com.example.newvideorecoveryfevery.annasdeviceinfowork.fragments.SensorsFragment
import com.example.newvideorecoveryfevery.annasdeviceinfowork.fragments.StorageFragment
import com.example.newvideorecoveryfevery.utils.MyConstants
import com.example.newvideorecoveryfevery.utils.MyInterstitial

class DeviceInfoActivity : AppCompatActivity()
{
    lateinit var txtTitle: TextView
    lateinit var btnBack: ImageView

     override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_device_info)
        txtTitle = findViewById(R.id.txtTitle)
        btnBack = findViewById(R.id.btnBack)
        // With no extra, the System Info screen is shown.
        val infoInt = intent.getIntExtra("INFO", MyConstants.DeviceInfoSelected.SYSTEM_INFO)

        // The toolbar button goes through the dispatcher rather than calling finish, so it gets
        // the same ad logic as the system back gesture.
        btnBack.setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }
        // Registered with this activity as lifecycle owner and enabled from the start, so it takes
        // every back press while the activity is active.
        onBackPressedDispatcher.addCallback(this,object : OnBackPressedCallback(true)
        {
            override fun handleOnBackPressed()
            {
                // The ad is shown only when one is loaded and the interaction check passes. In
                // that branch the activity does not call finish itself.
                if (!MyInterstitial.isAdNull() && MyInterstitial.isInteractionCompeted())
                {
                    MyInterstitial.showInterstitialAd(
                        this@DeviceInfoActivity,
                        btnBack, true
                    )
                }
                else
                {
                    // Each back press that does not show an ad counts toward the next interaction
                    // check before the screen closes.
                    MyInterstitial.addInteraction()
                    finish()
                }
            }

        })
        // A value matching no branch leaves the container empty and the title as the layout sets
        // it.
        when (infoInt) {
            MyConstants.DeviceInfoSelected.BATTERY ->
            {
                txtTitle.text = "Battery Info"
                navToBatteryInfo()
            }
            MyConstants.DeviceInfoSelected.DEVICE_INFO ->
            {
                txtTitle.text = "Device Info"
                navToDeviceInfo()}
            MyConstants.DeviceInfoSelected.SYSTEM_INFO ->
            {
                txtTitle.text = "System Info"
                navToSystemInfo()
            }
            MyConstants.DeviceInfoSelected.CPU ->
            {
                txtTitle.text = "CPU Info"
                navToCPUInfo()
            }
            MyConstants.DeviceInfoSelected.STORAGE ->
            {
                txtTitle.text = "Storage Info"
                navToStorageInfo()
            }
            MyConstants.DeviceInfoSelected.DISPLAY ->
            {
                txtTitle.text = "Display Info"
                navToDisplayInfo()
            }
            MyConstants.DeviceInfoSelected.SENSORS ->
            {
                txtTitle.text = "Sensors Info"
                navToSensorsInfo()
            }
            MyConstants.DeviceInfoSelected.NETWORK ->
            {
                txtTitle.text = "Network Info"
                navToNetworkInfo()
            }
        }
    }
    /**
     * Replaces the container content without adding the transaction to the back stack. The sibling
     * nav methods below follow the same pattern with their own fragment.
     */
    fun navToNetworkInfo()
    {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.replace(
            R.id.container, NetworkInfoFragment()
        )
        // popBackStackImmediate runs at once, while this transaction only runs after commit, so
        // old entries are popped before the new fragment is shown.
        clearBackStack()
        fragmentTransaction.commit()
    }
    fun navToSensorsInfo()
    {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.replace(
            R.id.container, SensorsFragment()
        )
        clearBackStack()
        fragmentTransaction.commit()
    }

    fun navToBatteryInfo()
    {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.replace(
            R.id.container, BatteryFragment()
        )
        clearBackStack()
        fragmentTransaction.commit()
    }
    fun navToCPUInfo()
    {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.replace(
            R.id.container, CPUFragment()
        )
        clearBackStack()
        fragmentTransaction.commit()
    }
    fun navToSystemInfo()
    {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.replace(
            R.id.container, OSFragment()
        )
        clearBackStack()
        fragmentTransaction.commit()
    }
    fun navToDeviceInfo()
    {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.replace(
            R.id.container, DeviceFragment()
        )
        clearBackStack()
        fragmentTransaction.commit()
    }
    fun navToStorageInfo()
    {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.replace(
            R.id.container, StorageFragment()
        )
        clearBackStack()
        fragmentTransaction.commit()
    }
    fun navToDisplayInfo()
    {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.replace(
            R.id.container, DisplayFragment()
        )
        clearBackStack()
        fragmentTransaction.commit()
    }

    /**
     * Pops every back-stack entry synchronously, one call per entry.
     */
    private fun clearBackStack()
    {
        val manager = supportFragmentManager
        // The loop includes 0, so it makes count + 1 calls. With 2 entries, i takes the values 2,
        // 1, 0 for three pops, and the last one finds the stack empty and pops nothing.
        var i = manager.backStackEntryCount
        while (i >= 0)
        {
            // Each pop is tried on its own, so a failing pop, such as one after state is saved, is
            // printed and the loop keeps going.
            try
            {
                manager.popBackStackImmediate()
            }
            catch (e: Exception)
            {
                e.printStackTrace()
            }
            i--
        }
    }
}
