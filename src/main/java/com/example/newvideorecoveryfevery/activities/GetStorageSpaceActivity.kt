/*
 * Shows how much device storage is used, on a gauge and in text, and offers four large-file
 * buttons. onCreate binds the views and wires the buttons and back handling through
 * MyInterstitial, then fills the screen from values already held in DeviceInfoUtil.STORAGE.
 * showFromCurrent recomputes the figures from StorageStatsManager. There, usedStorage and
 * totalStorage each return SI text and also store raw byte counts in fields, which the percentage
 * step then reads. When no interstitial is loaded, a large-file button animates and ends in the
 * sorry dialog; otherwise the click goes to MyInterstitial instead.
 */
package com.example.newvideorecoveryfevery.activities

import android.app.Dialog
import android.app.usage.StorageStatsManager
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.storage.StorageManager
import android.os.storage.StorageVolume
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity

import com.example.newvideorecoveryfevery.R
import com.example.newvideorecoveryfevery.annasdeviceinfowork.utils.DeviceInfoUtil
import com.example.newvideorecoveryfevery.utils.MyConstants
import com.example.newvideorecoveryfevery.utils.MyInterstitial

import java.text.CharacterIterator
import java.text.StringCharacterIterator
import java.util.UUID

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import pl.pawelkleczkowski.customgauge.CustomGauge

class GetStorageSpaceActivity : AppCompatActivity() {
    lateinit var btnBack: ImageView
    lateinit var btnLargeImages: ImageView
    lateinit var btnLargeVideos: ImageView
    lateinit var btnLargeAudios: ImageView
    lateinit var btnLargeDocuments: ImageView

    lateinit var txtStoragePercentage: TextView
    lateinit var txtDivider: TextView
    lateinit var txtUsedStorage: TextView
    lateinit var txtTotalStorage: TextView
    lateinit var customGuage: CustomGauge
    /**
     * Gauge point size, derived from the percentage on a 0–270 scale; 20 until showFromCurrent
     * replaces it.
     */
    var mValue: Long = 20
    /**
     * Used share of storage as a whole percent, produced by integer division in showFromCurrent.
     */
    var storage = 0L
    /**
     * Raw byte counts written as side effects of totalStorage and usedStorage; both stay 0 if
     * their reads fail.
     */
    var totalStorageBytes = 0L
    var usedStorageBytes = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_get_storage_space)
        customGuage = findViewById(R.id.gauge2)
        txtUsedStorage = findViewById(R.id.txtUsedStorage)
        txtTotalStorage = findViewById(R.id.txtTotalStorage)
        txtStoragePercentage = findViewById(R.id.txtStoragePercentage)
        txtDivider = findViewById(R.id.txtDivider)

        btnBack = findViewById(R.id.btnBack)
        btnLargeImages = findViewById(R.id.btnLargeImages)
        btnLargeVideos = findViewById(R.id.btnLargeVideos)
        btnLargeAudios = findViewById(R.id.btnLargeAudios)
        btnLargeDocuments = findViewById(R.id.btnLargeDocuments)


        btnBack.setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }
        // When an interstitial is loaded, back hands off to MyInterstitial and does not finish
        // here; otherwise the activity finishes.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (!MyInterstitial.isAdNull()) {
                    MyInterstitial.showInterstitialAd(
                        this@GetStorageSpaceActivity,
                        btnBack,
                        false
                    )
                } else
                    finish()
            }
        })


        btnLargeImages.setOnClickListener {
            if (!MyInterstitial.isAdNull()) {
                MyInterstitial.showInterstitialAd(this, btnLargeImages, false)
            } else {
                animateClick(btnLargeImages)
                navToLargeFiles(MyConstants.ItemSelected.IMAGE)
            }
        }
        btnLargeVideos.setOnClickListener {
            if (!MyInterstitial.isAdNull()) {
                MyInterstitial.showInterstitialAd(this, btnBack, false)
            } else {
                animateClick(btnLargeVideos)
                navToLargeFiles(MyConstants.ItemSelected.VIDEO)
            }
        }
        btnLargeAudios.setOnClickListener {
            if (!MyInterstitial.isAdNull()) {
                MyInterstitial.showInterstitialAd(this, btnBack, false)
            } else {
                animateClick(btnLargeAudios)
                navToLargeFiles(MyConstants.ItemSelected.AUDIO)
            }
        }
        btnLargeDocuments.setOnClickListener {
            if (!MyInterstitial.isAdNull()) {
                MyInterstitial.showInterstitialAd(this, btnBack, false)
            } else {
                animateClick(btnLargeDocuments)
                navToLargeFiles(MyConstants.ItemSelected.DOCUMENT)
            }
        }

        // Shows cached figures at once, without querying the storage services.
        showFromStart()
    }

    // Reads storage stats in the background, then updates the views on the main thread
    fun showFromCurrent() {
        CoroutineScope(Dispatchers.Default).launch {
            // Below Android O nothing runs, so the views keep the values from showFromStart.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val usedStorageText = usedStorage()
                val totalStorageText = totalStorage()
                // Both calls above must run first, because they fill usedStorageBytes and
                // totalStorageBytes. Example: 48,000,000,000 used of 64,000,000,000 gives 75, and
                // 75 * 270 / 100 gives a point size of 202.
                storage = (usedStorageBytes * 100 / totalStorageBytes)
                mValue = (storage * 270 / 100)

                // View updates are posted to the main thread, since this block runs on a
                // background dispatcher.
                launch(Dispatchers.Main) {
                    txtUsedStorage.text = usedStorageText
                    txtTotalStorage.text = totalStorageText
                    txtStoragePercentage.text = storage.toString()
                    customGuage.setPointSize(mValue.toInt())
                }
            }
        }


    }

    fun showFromStart() {
        txtStoragePercentage.setText(DeviceInfoUtil.STORAGE.STORAGE_PERCENTAGE.toString())
        txtDivider.setText(" / ")
        txtUsedStorage.text = DeviceInfoUtil.STORAGE.USED_STORAGE_DISPLAY
        txtTotalStorage.text = DeviceInfoUtil.STORAGE.TOTAL_STORAGE_DISPLAY
        customGuage.setPointSize(DeviceInfoUtil.STORAGE.GUAGE_VALUE.toInt())
    }

    fun totalStorage(): String {
        val storageStatsManager: StorageStatsManager? =
            getSystemService(Context.STORAGE_STATS_SERVICE) as? StorageStatsManager
        val sm = getSystemService(Context.STORAGE_SERVICE) as? StorageManager
        try {
            val storageVolumes: MutableList<StorageVolume> =
                sm!!.getStorageVolumes()
            // Only the first volume is measured
            for (volume in storageVolumes) {
                val uuidStr = volume.getUuid()
                // A null UUID is treated as the primary shared volume, which the stats service
                // addresses as UUID_DEFAULT.
                val uuid = if (uuidStr == null) StorageManager.UUID_DEFAULT else UUID.fromString(
                    uuidStr
                )
                totalStorageBytes = storageStatsManager!!.getTotalBytes(
                    uuid
                )
                return humanReadableByteCountSI(storageStatsManager.getTotalBytes(uuid))
            }
        } catch (e: Exception) {
        }
        return "0"

    }

    fun usedStorage(): String {
        val storageStatsManager: StorageStatsManager =
            getSystemService(Context.STORAGE_STATS_SERVICE) as StorageStatsManager
        val sm = getSystemService(Context.STORAGE_SERVICE) as StorageManager
        try {
            val storageVolumes: MutableList<StorageVolume> =
                sm.getStorageVolumes()
            // Only the first volume is measured
            for (volume in storageVolumes) {
                val uuidStr = volume.getUuid()
                val uuid: UUID =
                    if (uuidStr == null) StorageManager.UUID_DEFAULT else UUID.fromString(
                        uuidStr
                    )
                // Used space is total minus free for the same volume. The text below makes the
                // same two queries again instead of reusing this field.
                usedStorageBytes = (storageStatsManager.getTotalBytes(uuid)
                        - storageStatsManager.getFreeBytes(uuid))
                return humanReadableByteCountSI(
                    storageStatsManager.getTotalBytes(uuid) - storageStatsManager.getFreeBytes(uuid)
                )
            }
        } catch (e: Exception) {
        }
        return "0"
    }

    fun humanReadableByteCountBin(bytes: Long): String {
        // Long.MIN_VALUE has no positive counterpart, so it is clamped before taking the absolute
        // value.
        val absB = if (bytes == Long.MIN_VALUE) Long.MAX_VALUE else Math.abs(bytes)
        if (absB < 1024) {
            return "$bytes B"
        }
        var value = absB
        val ci: CharacterIterator = StringCharacterIterator("KMGTPE")
        // The shift drops by 10 bits on each pass, allowing at most five unit steps from K to E. A
        // small value such as 2048 does not enter the loop and prints as "2.0 KiB".
        var i = 40
        while (i >= 0 && absB > 0xfffccccccccccccL shr i) {
            value = value shr 10
            ci.next()
            i -= 10
        }
        // Restores the sign that the absolute value removed.
        value *= java.lang.Long.signum(bytes).toLong()
        return java.lang.String.format("%.1f %ciB", value / 1024.0, ci.current())
    }

    fun humanReadableByteCountSI(bytes: Long): String {
        var bytes = bytes
        // Values between -999 and 999 bytes print without a unit or decimal.
        if (-1000 < bytes && bytes < 1000) {
            return "$bytes B"
        }
        val ci: CharacterIterator = StringCharacterIterator("kMGTPE")
        // The unit starts at k. Example: 1,234,567 passes once, becomes 1234 with unit M, and
        // prints "1.2 MB". The 999,950 bound moves 999,950 up to "1.0 MB" rather than rounding to
        // "1000.0 kB", while 999,949 stays "999.9 kB".
        while (bytes <= -999950 || bytes >= 999950) {
            bytes /= 1000
            ci.next()
        }
        // String.format without a Locale uses the device's default decimal separator.
        return java.lang.String.format("%.1f %cB", bytes / 1000.0, ci.current())
    }


    private fun navToLargeFiles(fileType: Int) {
        // Every file type leads to the same dialog.
        showDialog()
    }
    fun animateClick(view: View){
        // The fade-in animation is loaded afresh on each click.
        val animation = AnimationUtils.loadAnimation(applicationContext, R.anim.fade_in)
        view.startAnimation(animation)     }

    fun showDialog() {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.sorry_dialog)
        val window = dialog.window
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val done = dialog.findViewById<TextView>(R.id.txtOk)
        // The OK text only dismisses the dialog; it starts no further action.
        done.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

}
