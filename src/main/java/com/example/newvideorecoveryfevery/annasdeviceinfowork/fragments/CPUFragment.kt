/*
 * Reads the kernel's CPU description each time the view is created, by running cat on
 * /proc/cpuinfo as a child process and collecting its standard output into a string. The full text
 * goes into a TextView. The same text, split on blank lines into blocks, is handed to CPUAdapter
 * for the RecyclerView.
 */
package com.example.newvideorecoveryfevery.annasdeviceinfowork.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.example.newvideorecoveryfevery.R
import com.example.newvideorecoveryfevery.annasdeviceinfowork.adapters.CPUAdapter
import java.io.IOException
import java.io.InputStream

class CPUFragment:Fragment() {

    private val DATA: Array<String> = arrayOf("/system/bin/cat", "/proc/cpuinfo")
    private var cpuInfoText = ""
    private var inputStream: InputStream? = null
    private var processBuilder: ProcessBuilder? = null
    private var process: Process? = null
    private lateinit var byteArray: ByteArray
    private lateinit var cpuInfo: TextView
    private lateinit var rvCPU:RecyclerView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_c_p_u, container, false)
        cpuInfo = view.findViewById(R.id.cpuinfo)
        rvCPU = view.findViewById(R.id.rvCPU)
        // This 1 KB read buffer is reused for every chunk of the process output.
        byteArray = ByteArray(1024)

        try {
            processBuilder = ProcessBuilder(*DATA)
            process = processBuilder!!.start()
            cpuInfoText = ""
            inputStream = process?.inputStream
            while (true) {
                // only the bytes filled by this read are appended
                val count = inputStream?.read(byteArray) ?: 0
                // read returns -1 only at end of stream, which ends the loop.
                if (count == -1) break
                cpuInfoText += String(byteArray, 0, count)
            }
            inputStream?.close()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            // This runs whether reading succeeded or threw, so the child process is destroyed in
            // both cases.
            process?.destroy()
        }
        // If starting the process or reading failed before any output arrived, cpuInfoText is
        // empty and this split yields a single empty block.
        var data =cpuInfoText.split("\n\n").toTypedArray()
        cpuInfo.text = cpuInfoText
        rvCPU.adapter = CPUAdapter(requireContext(),data)
        return view
    }


}
