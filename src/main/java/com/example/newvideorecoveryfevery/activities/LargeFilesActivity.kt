/*
 * Shows files of one media type, picked by the FILE_TYPE intent extra, sorted largest first, and
 * lets the user delete a selection of them. onCreate starts scanForDeletedFiles, whose coroutine
 * builds the scanning dialog, runs scanFilesOnIo on the IO dispatcher, then shows either the
 * dialog's no-data layout or closes the dialog. A ten-second child timer calls showScanResult, and
 * cancelling calls setRecyclerView to fill sortedList from the matching path list. The adapter
 * reports checks through selectedItems and removeFromSelection, which keep selectedPaths and
 * selectedPosition in step for the delete confirmation.
 */
package com.example.newvideorecoveryfevery.activities

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.annas.admobads.BannerManager
import com.annas.admobads.NativeManager
import com.example.newvideorecoveryfevery.R
import com.example.newvideorecoveryfevery.adapter.MyAdapter
import com.example.newvideorecoveryfevery.model.FevVidFoldersModelClass
import com.example.newvideorecoveryfevery.utils.MyAppConfig
import com.example.newvideorecoveryfevery.utils.MyConstants
import com.example.newvideorecoveryfevery.utils.MyInterstitial
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LargeFilesActivity : AppCompatActivity() {
    var recyclerView: RecyclerView? = null
    var adapter: MyAdapter? = null
    var sortedList = ArrayList<File>()
    val listOfVideos = ArrayList<String>()
    val listOfPhotos = ArrayList<String>()
    val listOfAudios = ArrayList<String>()
    val listOfDocuments = ArrayList<String>()
    /**
     * Paths and adapter positions are stored as strings in two parallel lists, added and removed
     * together by selectedItems and removeFromSelection.
     */
    var selectedPaths = ArrayList<String>()
    var selectedPosition = ArrayList<String>()
    private var mediaType = MyConstants.ItemSelected.VIDEO
    var folderList: ArrayList<FevVidFoldersModelClass> = arrayListOf()
    private var scanningJob: Job? = null
    private lateinit var lyNoData: LinearLayout
    private lateinit var lyScanning: RelativeLayout
    lateinit var cancelScanningDialog: TextView
    internal lateinit var scanningLayout: LinearLayout
    private lateinit var txtDialogHeading: TextView
    lateinit var textViewScannedFilesCount: TextView
    internal lateinit var dialog: Dialog
    lateinit var btnBack: ImageView
    var btnDelete: Button? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_large_files)
        // The !! operators throw if MyAppConfig.instance or either ad id is null.
        NativeManager.showNativeAds(this, MyAppConfig.instance?.realNativeId!!)
        BannerManager.initBannerAd(this, MyAppConfig.instance?.realBannerId!!)
        // A missing extra falls back to VIDEO.
        mediaType = intent.getIntExtra("FILE_TYPE", MyConstants.ItemSelected.VIDEO)
        scanForDeletedFiles(mediaType)

        btnBack = findViewById(R.id.btnBack)
        btnBack.setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }

        // Every back path, including btnBack and the dialog's back button, ends here: it counts an
        // interstitial interaction and finishes the activity.
        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                        MyInterstitial.addInteraction()
                        this@LargeFilesActivity.finish()
                }
            })

        btnDelete = findViewById(R.id.deleteBtn)
        btnDelete?.setOnClickListener{
            val dialog = Dialog(this)
            dialog.setContentView(R.layout.confirmation_dialog)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val txtCancel: TextView = dialog.findViewById(R.id.txtCancel)
            val txtOk: TextView = dialog.findViewById(R.id.txtOk)
            txtCancel.setOnClickListener {
                dialog.dismiss()
            }
            txtOk.setOnClickListener {
                // Each selected path is tried once; a successful delete broadcasts a media scan so
                // the media store drops the file.
                for(filePath in selectedPaths){
                    val file = File(filePath)
                    if (file.exists()) {
                        val deleted = file.delete()
                        if (deleted) {
                            Toast.makeText(this,"Deleted",  Toast.LENGTH_SHORT).show();
                            val scanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                            scanIntent.data = Uri.fromFile(file)
                            sendBroadcast(scanIntent)

                        } else {
                            Toast.makeText(this,"Deletion failed",  Toast.LENGTH_SHORT).show();
                            val position = sortedList.indexOf(file) // it stays listed, unchecked
                            // Dropping the failed index here keeps the removal loop below from
                            // deleting its row; a path that no longer exists keeps its index and
                            // its row is still removed.
                            selectedPosition.remove(position.toString())
                            adapter!!.notifyItemChanged(position)
                        }
                    } else {
                        Toast.makeText(this,"File not exist",  Toast.LENGTH_SHORT).show();
                    }
                }
                // Indices are removed highest first so earlier removals don't shift later ones:
                // with "2" and "5", removing 5 then 2 keeps both valid, while removing 2 first
                // would move item 5 to 4. Sorting by toInt avoids string order, where "10" comes
                // before "9".
                for(position in selectedPosition.sortedByDescending { it.toInt() }){
                   try {
                       sortedList.removeAt(position.toInt())
                       adapter!!.notifyItemRemoved(position.toInt())
                   }catch (e:Exception){
                       Toast.makeText(this,"Sorry, Something went wrong",  Toast.LENGTH_SHORT).show();
                   }
                }
                selectedPaths.clear()
                selectedPosition.clear()
                btnDelete!!.visibility = View.GONE
                dialog.dismiss()

            }
            dialog.show()
        }
    }

    fun setRecyclerView() {
        var list = ArrayList<String>()
        // A media type matching no branch leaves list empty, so no rows are added.
        when (mediaType) {
            MyConstants.ItemSelected.VIDEO -> list = listOfVideos
            MyConstants.ItemSelected.DOCUMENT -> list = listOfDocuments
            MyConstants.ItemSelected.IMAGE -> list = listOfPhotos
            MyConstants.ItemSelected.AUDIO -> list = listOfAudios
        }
        for (item in list) {
            sortedList.add(File(item))
        }
        try {
            // Comparing o2 to o1 sorts by size descending, so lengths 5, 2 and 9 MB end up as 9,
            // 5, 2.
            sortedList.sortWith(
                Comparator { o1: File, o2: File ->
                    o2.length().compareTo(o1.length())
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }
        recyclerView = findViewById(R.id.recyclerView);
        adapter = MyAdapter(sortedList, this);
        recyclerView?.adapter = adapter
    }
    fun selectedItems(selected:String, position:String){
        selectedPaths.add(selected)
        selectedPosition.add(position)
        // The delete button appears as soon as one item is selected.
        if(selectedPosition.size>0){
            btnDelete!!.visibility = View.VISIBLE
        }
    }
    fun removeFromSelection(selected:String,position:String){
        selectedPaths.remove(selected)
        selectedPosition.remove(position)
        // The first equal string is removed from each list, and the button hides once nothing is
        // selected.
        if(selectedPosition.size<1){
            btnDelete!!.visibility = View.GONE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        sortedList.clear()
        // Cancelling scanningJob also cancels the ten-second timer, which was launched as its
        // child.
        scanningJob?.let {
            if (it.isActive) {
                it.cancel()
            }
        }
    }

    private fun scanForDeletedFiles(mediaType: Int) {
        // The scope is not bound to the activity lifecycle, so the job is cancelled by hand in
        // onDestroy and in the cancel handler.
        val coroutineScope = CoroutineScope(Dispatchers.Main)
        scanningJob = coroutineScope.launch {
            // Runs first so dialog, lyNoData and lyScanning are initialised before the lines below
            // use them. Because Dispatchers.Main dispatches this body later, launch has already
            // returned and scanningJob is set when showScanningDialogBox reads it.
            showScanningDialogBox(mediaType)
            withContext(Dispatchers.IO) {
                scanFilesOnIo(mediaType, this@LargeFilesActivity)
            }
            // With nothing found, the dialog stays open with its no-data layout, whose back button
            // leaves the activity.
            if (folderList.isEmpty()) {
                lyNoData.visibility = View.VISIBLE
                lyScanning.visibility = View.GONE
            } else {
                dialog.dismiss()
            }
        }
    }


    private fun showScanningDialogBox(mediaType: Int) {
        scanningLayout = findViewById(R.id.scanningLayout)
        txtDialogHeading = findViewById(R.id.txtDialogHeading)
        cancelScanningDialog = findViewById(R.id.cancelScanningDialog)
        // Any type other than video, image or audio is headed as documents.
        when (mediaType) {
            MyConstants.ItemSelected.VIDEO -> txtDialogHeading.text = "Videos Recovery"
            MyConstants.ItemSelected.IMAGE -> txtDialogHeading.text = "Images Recovery"
            MyConstants.ItemSelected.AUDIO -> txtDialogHeading.text = "Audios Recovery"
            else -> txtDialogHeading.text = "Documents Recovery"
        }


        scanningLayout.visibility = View.VISIBLE


        dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        // Back key and outside taps can't close the dialog; only its cancel or back buttons can.
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.scanning_dialog_box)


        val cancelDialogBox: TextView = dialog.findViewById(R.id.cancelScanningDialog)
        // The dialog's cancel button forwards to the activity's cancelScanningDialog, so both
        // share the handler below.
        cancelDialogBox.setOnClickListener { cancelScanningDialog.performClick() }
        cancelScanningDialog.setOnClickListener{
            // With an interstitial loaded, showInterstitialAd gets the cancel view and true;
            // otherwise the scan is stopped and the list is built from the paths collected so far.
            if (!MyInterstitial.isAdNull()) {
                MyInterstitial.showInterstitialAd(this, cancelScanningDialog, true)
            }else{
                scanningJob?.let {
                    if (it.isActive) {
                        it.cancel()
                    }
                }
                dialog.cancel()
                scanningLayout.visibility = View.GONE
                setRecyclerView()
            }
        }
        val coroutine = CoroutineScope(Dispatchers.IO + scanningJob!!) // cancelled with the scan
        coroutine.launch {
            // 10000 ms is ten seconds before showScanResult runs on the main thread.
            delay(10000)
            withContext(Dispatchers.Main){
                showScanResult(this@LargeFilesActivity)

            }
        }
        lyScanning = dialog.findViewById(R.id.ly_scanning) // it is the layout where scanning loading is displayed
        lyNoData = dialog.findViewById(R.id.ly_no_file_found)
        var btnBack = dialog.findViewById<TextView>(R.id.back)
        btnBack.setOnClickListener {
            // onBackPressed goes through onBackPressedDispatcher, so it reaches the callback that
            // finishes the activity.
            onBackPressed()
        }
        // Taken from the activity layout, not from the dialog.
        textViewScannedFilesCount = findViewById<TextView>(R.id.tv_scanned_files_count)
    }
}
