/*
 * Shows whether a network connection is active and, for Wi-Fi or cellular links, the connection
 * type, name, extra info and link bandwidth, each in its own card. onCreateView inflates the
 * layout, binds the text and card views into the lateinit fields, starts a scale-in animation on
 * each card, then calls checkConnection to fill the text views. checkConnection must run only
 * after those fields are bound, or it throws on an uninitialized property. getWifiLevel separately
 * turns the current Wi-Fi signal strength into one of five levels.
 */
package com.example.newvideorecoveryfevery.annasdeviceinfowork.fragments

import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.example.newvideorecoveryfevery.R
import com.google.android.material.card.MaterialCardView

class NetworkInfoFragment : Fragment(){
    lateinit var cvName: MaterialCardView
    lateinit var cvInternet: MaterialCardView
    lateinit var cvInfo: MaterialCardView
    lateinit var cvNetwork: MaterialCardView
    lateinit var cvUpload: MaterialCardView
    lateinit var txtInternet:TextView
    lateinit var txtInfo:TextView
    lateinit var txtName:TextView
    lateinit var txtType:TextView
    lateinit var txtUploadSpeed:TextView
    lateinit var txtDownloadSpeed:TextView
    lateinit var cvDownload: MaterialCardView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view=inflater.inflate(R.layout.fragment_network_info, container, false)
        txtInternet=view.findViewById(R.id.txtInternet)
        txtType=view.findViewById(R.id.txtType)
        txtName=view.findViewById(R.id.txtName)
        txtInfo=view.findViewById(R.id.txtInfo)
        txtUploadSpeed=view.findViewById(R.id.txtUploadSpeed)
        txtDownloadSpeed=view.findViewById(R.id.txtDownloadSpeed)

        cvInternet=view.findViewById(R.id.cvInternet)
        cvNetwork=view.findViewById(R.id.cvNetwork)
        cvName=view.findViewById(R.id.cvName)
        cvInfo=view.findViewById(R.id.cvInfo)
        cvUpload=view.findViewById(R.id.cvUpload)
        cvDownload=view.findViewById(R.id.cvDownload)
        setAnimation(cvInternet)
        setAnimation(cvNetwork)
        setAnimation(cvName)
        setAnimation(cvInfo)
        setAnimation(cvUpload)
        setAnimation(cvDownload)
        // Runs last, so every text view it writes to is already bound; it gets its system service
        // through requireContext().
        checkConnection(activity)
        return view
    }

    // Show details of the active network connection
    fun checkConnection(context: Context?){
        val connectivityManager: ConnectivityManager =
            requireContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null active network counts as no connection, and only then is "Not Available" shown.
        val activeNetwork = connectivityManager.activeNetworkInfo
        val isConnected = activeNetwork != null
        if (isConnected){
            txtInternet.text="Available"
            // Only Wi-Fi and mobile types fill the detail fields; any other connected type shows
            // "Available" and leaves the other texts as laid out.
            if (activeNetwork!!.type == ConnectivityManager.TYPE_WIFI){
                txtType.text="Wifi"
                txtName.text=activeNetwork.typeName
                txtInfo.text=activeNetwork.extraInfo
                // Link bandwidth
                val nc = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
                // When no capabilities come back, both speeds fall back to 0 and show as "0 Kbps"
                // and "0 kbps".
                val downSpeed=nc?.linkDownstreamBandwidthKbps ?: 0
                val upSpeed=nc?.linkUpstreamBandwidthKbps ?: 0
                // Integer division truncates, so 2500 Kbps shows as "2 Mbps" and 999 Kbps stays
                // "999 Kbps".
                if (downSpeed>=1000){
                    txtDownloadSpeed.text="${(downSpeed/1000).toString()} Mbps"
                }else{
                    txtDownloadSpeed.text="${(downSpeed).toString()} Kbps"

                }
                if (upSpeed>=1000){
                    txtUploadSpeed.text="${(upSpeed/1000).toString()} Mbps"
                }else{
                    txtUploadSpeed.text="${(upSpeed).toString()} kbps"
                }



            }else if (activeNetwork!!.type == ConnectivityManager.TYPE_MOBILE){
                txtType.text="Cellular Data"
                txtName.text=activeNetwork.typeName
                txtInfo.text=activeNetwork.extraInfo
                // Link bandwidth
                val nc = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
                val downSpeed=nc?.linkDownstreamBandwidthKbps ?: 0
                val upSpeed=nc?.linkUpstreamBandwidthKbps ?: 0
                if (downSpeed>=1000){
                    txtDownloadSpeed.text="${(downSpeed/1000).toString()} Mbps"
                }else{
                    txtDownloadSpeed.text="${(downSpeed).toString()} Kbps"
                }
                if (upSpeed>=1000){
                    txtUploadSpeed.text="${(upSpeed/1000).toString()} Mbps"
                }else{
                    txtUploadSpeed.text="${(upSpeed).toString()} kbps"
                }




            }
        }else{
            txtInternet.text="Not Available"
        }
    }

    fun getWifiLevel(context: Context): Int {
        val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // The RSSI is the signal strength in dBm of the current Wi-Fi connection.
        val rssi = wifiManager.connectionInfo.rssi

        val levels = 5
        // calculateSignalLevel maps the RSSI onto levels buckets, so the result runs from 0
        // (weakest) to 4 (strongest).
        return WifiManager.calculateSignalLevel(rssi, levels)
    }

    // Animation Method
    private fun setAnimation(viewToAnimate: View) {
        // Grows the view from zero to full size on both axes, pivoting on its own centre (0.5 of
        // its width and height).
        val anim: ScaleAnimation = ScaleAnimation(
            0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
            0.5f
        )
        anim.duration = 550
        viewToAnimate.startAnimation(anim)
    }
}
