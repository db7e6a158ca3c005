/*
 * Lists the files of one folder passed in the launching intent, lets the user mark some, and
 * copies the marked ones into a folder under external storage that depends on the media type.
 * onCreate reads the media type, sets the heading and destination path, routes back presses
 * through the interstitial helper, then fills listOfVideos from the folder and attaches an adapter
 * built with this activity. A restore tap launches a coroutine that copies the selected files on
 * the IO dispatcher and counts successes. Back on the main thread it drops the selected entries
 * and shows a dialog with the count.
 */
package com.example.newvideorecoveryfevery.activities

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.example.newvideorecoveryfevery.R
import com.example.newvideorecoveryfevery.model.FevVidFilesModelClass
import com.example.newvideorecoveryfevery.model.FevVidFoldersModelClass
import com.example.newvideorecoveryfevery.utils.MyConstants
import com.example.newvideorecoveryfevery.utils.MyInterstitial

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FevVidScannedFilesActivity : AppCompatActivity() {

    private lateinit var dialog: Dialog
    private lateinit var btnBack: ImageView
    lateinit var btnRestoreFiles: Button
    private lateinit var scannedRV: RecyclerView
    private lateinit var lavRestoredAnimation: LottieAnimationView
    private lateinit var tvHeading: TextView
    /**
     * Holds the latest restore coroutine so onDestroy can cancel it; each restore tap replaces it.
     */
    private var scanningJob: Job? = null

    /**
     * Shared with the adapter through the activity reference; each entry's isSelected flag decides
     * whether saveSelectedFiles copies it.
     */
    var listOfVideos = ArrayList<FevVidFilesModelClass>()
    private lateinit var adapterRecyclerView: RecyclerView.Adapter<RecyclerView.ViewHolder>

    lateinit var selectedFolder: FevVidFoldersModelClass

    @JvmField
    var mediaType: Int = MyConstants.ItemSelected.VIDEO
    private var navigation: Int = 0
    /**
     * Empty until the media-type branch in onCreate sets it, so restoring relies on onCreate
     * having run.
     */
    var destinationFolderPath: String= ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scanned_files)

        // A missing extra falls back to VIDEO.
        mediaType = intent.getIntExtra("FILE_TYPE", MyConstants.ItemSelected.VIDEO)


        //----------Hooks--------------//
        tvHeading = findViewById(R.id.txtHeading)
        btnRestoreFiles = findViewById(R.id.btnRestoreFiles)
        scannedRV = findViewById(R.id.scannedRV)
        btnBack = findViewById(R.id.btnBack)
        lavRestoredAnimation = findViewById(R.id.lavRestoredAnimation)

        btnBack.setOnClickListener { onBackPressedDispatcher.onBackPressed() }

        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // When the helper reports a loaded ad and a completed interaction, the ad is shown
                // and this branch does not finish; otherwise an interaction is recorded and the
                // activity closes.
                if (!MyInterstitial.isAdNull() && MyInterstitial.isInteractionCompeted()) {
                    MyInterstitial.showInterstitialAd(this@FevVidScannedFilesActivity, btnBack, true)
                } else {
                    MyInterstitial.addInteraction()
                    finishActivity()
                }
            }
        })

        // Any value other than VIDEO, IMAGE or AUDIO, DOCUMENT included, takes the Documents
        // heading and folder.
        when (mediaType) {
            MyConstants.ItemSelected.VIDEO -> {                tvHeading.text = "VIDEOS"
                destinationFolderPath = Environment.getExternalStorageDirectory().toString() + "/Video Recovery (Fevery)/Videos"
            }
            MyConstants.ItemSelected.IMAGE -> {                tvHeading.text = "IMAGES"
                destinationFolderPath = Environment.getExternalStorageDirectory().toString() + "/Video Recovery (Fevery)/Images"
            }
            MyConstants.ItemSelected.AUDIO -> {                tvHeading.text = "AUDIOS"
                destinationFolderPath = Environment.getExternalStorageDirectory().toString() + "/Video Recovery (Fevery)/Audios"

            }
            else -> {                tvHeading.text = "Documents"
                destinationFolderPath = Environment.getExternalStorageDirectory().toString() + "/Video Recovery (Fevery)/Documents"
            }
        }

        btnRestoreFiles.visibility = View.GONE
        btnRestoreFiles.setOnClickListener {
            // saveSelectedFiles only launches the coroutine and returns, so the animation starts
            // while copying is still running.
            navigation = 2
            saveSelectedFiles()
            lavRestoredAnimation.playAnimation()
        }

        populateVideosList()

    }

    override fun onResume() {
        super.onResume()
    }


    //-------------------------------------
    private fun showRestoreDialogBox(restoredFilesCounter: Int){
        // A new Dialog is built on every restore and replaces the field.
        dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.restored_dialog_layout)

        val tvMediaType: TextView = dialog.findViewById(R.id.tv_scanned_files_media_type)
        val tvMediaTypeCount: TextView = dialog.findViewById(R.id.tv_scanned_files_count)
        // There is no else branch, so an unlisted media type keeps the layout's own label text.
        when (mediaType) {
            MyConstants.ItemSelected.VIDEO -> tvMediaType.text = " Videos"
            MyConstants.ItemSelected.DOCUMENT -> tvMediaType.text = " Files"
            MyConstants.ItemSelected.IMAGE -> tvMediaType.text = " Images"
            MyConstants.ItemSelected.AUDIO -> tvMediaType.text = " Audios"
        }
        tvMediaTypeCount.text = restoredFilesCounter.toString()

        val btnBack: TextView = dialog.findViewById(R.id.tv_back)
        btnBack.setOnClickListener{dialog.cancel()}

        // Showing is skipped while the activity is finishing, and any exception from show is
        // ignored.
        if (!isFinishing) {
            try {
                dialog.show()
            } catch (e: Exception){
            }
        }


    }
    //----------------------------------
    private fun removeRecoveredItems() {
        // Keeps only unselected entries. Since a failed copy clears its flag, failed files stay
        // too: five entries with three selected and one failure leave three entries, and the
        // dialog reports two.
        val filesToBeKept =
            ArrayList<FevVidFilesModelClass>()
        for (fvfmc in listOfVideos) {
            if (!fvfmc.isSelected) {

                filesToBeKept.add(fvfmc)
            }
        }
        listOfVideos.clear()
        listOfVideos.addAll(filesToBeKept)
        btnRestoreFiles.visibility = View.GONE
        // adapterRecyclerView is lateinit and is set in setRecyclerView during onCreate, before
        // any restore can start.
        adapterRecyclerView.notifyDataSetChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The scope in saveSelectedFiles is not tied to the lifecycle, so the job is cancelled
        // here to stop the copy and the dialog after destruction.
        scanningJob?.let {
            if (it.isActive) {
                it.cancel()
            }
        }
    }

    private fun populateVideosList() {
        // The cast throws when the FOLDER extra is missing or of another type, which would crash
        // onCreate.
        selectedFolder =
            intent.getSerializableExtra("FOLDER") as FevVidFoldersModelClass
        for (videoFilePath in selectedFolder.itemsList) {
            listOfVideos.add(FevVidFilesModelClass(videoFilePath))
        }

        setRecyclerView()
    }


    private fun saveSelectedFiles() {

        var restoredFilesCounter = 0
        // The counter is captured by the coroutine, raised on the IO thread and read on the main
        // thread only after withContext returns.
        scanningJob = CoroutineScope(Dispatchers.Main).launch {

            // Perform background work
            withContext(Dispatchers.IO) {
                try {

                    for (file in listOfVideos) {
                        if (file.isSelected) {

                            val selectedFile = File(file.path)
                            val destinationFolder = File(destinationFolderPath)
                            // Checked for each selected file, so the folder is recreated if it
                            // goes missing mid-loop.
                            if (!destinationFolder.exists()) {
                                destinationFolder.mkdirs()
                            }

                            // The destination keeps only the source's name, so an existing file of
                            // that name is overwritten, and two sources with the same name both
                            // count while only the last survives.
                            val destinationPath = File(destinationFolder.absoluteFile, selectedFile.name)

                            // Copy the file to the destination folder
                            try {
                                val inputStream: InputStream = FileInputStream(selectedFile)
                                val outputStream: OutputStream = FileOutputStream(destinationPath)

                                inputStream.use { outputStream.use {
                                    val buffer = ByteArray(1024)
                                    var length: Int
                                    // read returns -1 at end of stream, which ends the loop; a
                                    // 2500-byte file is written as 1024, 1024 and 452 bytes.
                                    while ((inputStream.read(buffer).also { length = it }) > 0) {
                                        outputStream.write(buffer, 0, length)
                                    }
                                } }

                                // Trigger MediaStore scan for the restored file
                                val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(destinationPath))
                                // The local intent shadows the activity's intent; the broadcast
                                // asks the media scanner to index the new copy.
                                sendBroadcast(intent)

                                restoredFilesCounter++

                            } catch (e: Exception) {
                                println("Error = " + e.message)
                                e.printStackTrace()
                                file.isSelected = false // not restored: it stays in the list
                            }


                        }
                    }
                } catch (_: Exception){}

            }

            // Switch back to the main thread
            removeRecoveredItems()
            // Runs on the main thread after the IO block, with the count of successful copies,
            // which may be zero.
            showRestoreDialogBox(restoredFilesCounter)  //show box


        }
    }

    private fun setRecyclerView() {
        adapterRecyclerView = FevVidScannedFilesAdapter(this)
        scannedRV.adapter = adapterRecyclerView
    }

    /**
     * Returns at the first selected entry; an empty list gives false.
     */
    internal fun isAnyFileSelected(): Boolean {
        for (fvfmc in listOfVideos) {
            if (fvfmc.isSelected) {
                return true
            }
        }
        return false
    }

    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        super.onBackPressed()
    }

    private fun finishActivity() {
        navigation = 1
        finish()
    }


    /**
     * Looks up the four item views once, when the holder is created, so binding does not search
     * the layout again.
     */
    class ViewHolderScannedFiles(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ivThumbnail: ImageView = itemView.findViewById(R.id.iv_thumbnail)
        var cardView: CardView = itemView.findViewById(R.id.card_view)
        var ivChecked: ImageView = itemView.findViewById(R.id.iv_checked)
        var tvFileName: TextView = itemView.findViewById(R.id.tv_file_name)
    }

}
