/*
 * Lists folders of found media of one type (video, image, audio or document) and lets the user
 * open one in FevVidScannedFilesActivity. onCreate reads the type from the intent, builds the
 * RecyclerView adapter over folderList, then starts a coroutine. That coroutine shows the scanning
 * screen, runs scanFilesInBackground on the IO dispatcher, and then either shows the dialog's
 * no-file view or dismisses the dialog, depending on whether folderList is empty. A ten-second
 * timer launched as a child of that scan job calls handleScanningTimeout unless the job is
 * cancelled first. Back presses go through one callback that may show an interstitial ad instead
 * of finishing.
 */
package com.example.newvideorecoveryfevery.activities

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.annas.admobads.NativeManager
import com.bumptech.glide.Glide
import com.example.newvideorecoveryfevery.R
import com.example.newvideorecoveryfevery.model.FevVidFoldersModelClass
import com.example.newvideorecoveryfevery.utils.MyAppConfig
import com.example.newvideorecoveryfevery.utils.MyConstants
import com.example.newvideorecoveryfevery.utils.MyInterstitial

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FevVidFoldersActivity : AppCompatActivity() {
    private lateinit var foldersRV: RecyclerView
    private lateinit var noDataLayout: LinearLayout
    private lateinit var btnBack: ImageView
    /**
     * Built once in setRecyclerView; it reads folderList and mediaType at bind time rather than
     * copying them.
     */
    lateinit var adapterRecyclerView: RecyclerView.Adapter<RecyclerView.ViewHolder>
    /**
     * Overwritten on every row click, so it only ever holds the last intent started.
     */
    lateinit var myIntent: Intent
    /**
     * Rows come straight from this list. The scan coroutine tests whether it is empty once
     * scanFilesInBackground returns, to choose between the no-data view and dismissing the dialog.
     */
    var folderList = ArrayList<FevVidFoldersModelClass>()
    /**
     * Fixed once in onCreate, so every row takes the same branch in onBindViewHolder; any value
     * other than VIDEO, IMAGE or AUDIO is treated as a document.
     */
    private var mediaType = MyConstants.ItemSelected.VIDEO
    /**
     * Created in showScanningDialogBox; internal, so other code in the module that is handed this
     * activity can reach it.
     */
    internal lateinit var dialog: Dialog
    private lateinit var txtHeading: TextView
    private lateinit var txtDialogHeading: TextView
    /**
     * The coroutine started by scanForDeletedFiles. It is also the parent of the ten-second
     * timeout coroutine, so cancelling it stops both.
     */
    private var scanningJob: Job? = null
    private lateinit var lyScanning: RelativeLayout
    private lateinit var lyNoData: LinearLayout
    /**
     * Looked up from the activity layout, not from the dialog, in showScanningDialogBox.
     */
    internal lateinit var textViewScannedFilesCount: TextView
    /**
     * Set to false only by the dialog's back label, right before back handling runs.
     */
    private var allowInterstitialAdToShow = true


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_folders)

        txtHeading = findViewById(R.id.txtHeading)

        // The !! throws NullPointerException when either the config instance or its id is null, so
        // both must be ready before this activity is created.
        NativeManager.showNativeAds(this, MyAppConfig.instance?.realNativeId!!)

        // Media types: 1 = videos, 2 = documents, 3 = images, 4 = audios
        mediaType = intent.getIntExtra("FILE_TYPE", MyConstants.ItemSelected.VIDEO)
        // Stored for code outside onCreate; nothing in this class reads it.
        scanningType = intent.getIntExtra("SCANNING_TYPE", MyConstants.ScanningType.QUICK)
        when (mediaType) {
            MyConstants.ItemSelected.VIDEO -> {
                txtHeading.text = "VIDEOS"
            }
            MyConstants.ItemSelected.IMAGE -> {
                txtHeading.text = "IMAGES"
            }
            MyConstants.ItemSelected.AUDIO -> {
                txtHeading.text = "AUDIOS"
            }
            else -> {
                txtHeading.text = "DOCUMENTS"
            }
        }
        foldersRV = findViewById(R.id.foldersRV)
        noDataLayout = findViewById(R.id.noDataLayout)
        btnBack = findViewById(R.id.btnBack)
        // Routed through the dispatcher so the button gets the same ad-or-finish handling as the
        // system back gesture.
        btnBack.setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true)
        {
            override fun handleOnBackPressed()
            {
                // With a loaded ad and the interaction check passing, the ad is shown and finish
                // is not called here. Otherwise the back press is counted through addInteraction
                // and the activity closes.
                if (!MyInterstitial.isAdNull() && MyInterstitial.isInteractionCompeted()) {
                    MyInterstitial.showInterstitialAd(
                        this@FevVidFoldersActivity,
                        btnBack,
                        true
                    )

                } else {
                    MyInterstitial.addInteraction()
                    finish()
                }
            }
        })
        // The adapter is attached before scanning starts, so the list already exists, empty, while
        // the scan runs.
        setRecyclerView()
        scanForDeletedFiles(mediaType)

    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the scan job also cancels its timeout child, so a pending
        // handleScanningTimeout call is dropped.
        if (scanningJob?.isActive == true) {
            scanningJob?.cancel()
        }
    }

    private fun setRecyclerView() {
        adapterRecyclerView = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            // Highest position animated so far. It only grows, so each position animates at most
            // once for the life of this adapter.
            private var lastPosition = -1
            override fun onCreateViewHolder(
                viewGroup: ViewGroup,
                i: Int
            ): RecyclerView.ViewHolder {
                val view: View =
                    LayoutInflater.from(viewGroup.context)
                        .inflate(R.layout.folder_item, viewGroup, false)
                return ViewHolderPhotos(view)
            }

            override fun onBindViewHolder(viewHolderRt: RecyclerView.ViewHolder, i: Int) {
                // The cast holds because onCreateViewHolder only ever returns ViewHolderPhotos.
                val viewHolder = viewHolderRt as ViewHolderPhotos
                // The listener captures i as bound. Each rebind replaces it, so a tap uses the
                // position from the latest bind.
                viewHolderRt.itemView.setOnClickListener {
                    myIntent = Intent(this@FevVidFoldersActivity, FevVidScannedFilesActivity::class.java)
                    myIntent.putExtra("FOLDER", folderList[i])
                    when (mediaType) {
                        MyConstants.ItemSelected.VIDEO -> {
                            myIntent.putExtra("FILE_TYPE", MyConstants.ItemSelected.VIDEO)
                        }
                        MyConstants.ItemSelected.IMAGE -> {
                            myIntent.putExtra("FILE_TYPE", MyConstants.ItemSelected.IMAGE)
                        }
                        MyConstants.ItemSelected.AUDIO -> {
                            myIntent.putExtra("FILE_TYPE", MyConstants.ItemSelected.AUDIO)
                        }
                        else -> {
                            // Any type other than video, image or audio is forwarded as DOCUMENT,
                            // matching the heading fallback in onCreate.
                            myIntent.putExtra("FILE_TYPE", MyConstants.ItemSelected.DOCUMENT)
                        }
                    }
                    // Launch failures are caught and ignored, so a tap that cannot start the
                    // screen does nothing visible.
                    try {
                        startActivity(myIntent)
                    } catch (e: Exception) {
                    }
                }

                viewHolder.tvItemsCount.text = folderList[i].itemCount.toString()
                when (mediaType) {
                    MyConstants.ItemSelected.VIDEO -> {
                        viewHolder.tvItemsDesc.text = "Videos"
                    }
                    MyConstants.ItemSelected.IMAGE -> {
                        viewHolder.tvItemsDesc.text = "Images"
                    }
                    MyConstants.ItemSelected.AUDIO -> {
                        viewHolder.tvItemsDesc.text = "Audios"
                    }
                    else -> {
                        viewHolder.tvItemsDesc.text = "Docs"
                    }
                }
                // Document and audio rows show one fixed 70x70 dp icon instead of thumbnails taken
                // from the folder.
                if (mediaType == MyConstants.ItemSelected.DOCUMENT) {

                    viewHolder.firstImageView.setIconSize(70, 70)
                    Glide.with(this@FevVidFoldersActivity)
                        .load(
                            ContextCompat.getDrawable(
                                this@FevVidFoldersActivity,
                                R.drawable.large_documents_icon
                            )
                        )
                        .into(viewHolder.firstImageView)

                } else if (mediaType == MyConstants.ItemSelected.AUDIO) {

                    viewHolder.firstImageView.setIconSize(70, 70)
                    Glide.with(this@FevVidFoldersActivity)
                        .load(
                            ContextCompat.getDrawable(
                                this@FevVidFoldersActivity,
                                R.drawable.large_audios_icon
                            )
                        )
                        .into(viewHolder.firstImageView)

                } else {
                    // Thumbnails fill up to three slots from itemsList. Slots past itemCount are
                    // cleared because recycled views can still hold a previous folder's images.
                    // For example, itemCount 2 loads items 0 and 1 and clears the third view.
                    if (folderList[i].itemCount > 2)
                    {
                        Glide.with(this@FevVidFoldersActivity)
                            .load(folderList[i].itemsList[0])
                            .into(viewHolder.firstImageView)

                        Glide.with(this@FevVidFoldersActivity)
                            .load(folderList[i].itemsList[1])
                            .into(viewHolder.secondImageView)

                        Glide.with(this@FevVidFoldersActivity)
                            .load(folderList[i].itemsList[2])
                            .into(viewHolder.thirdImageView)

                    } else if (folderList[i].itemCount == 2)
                    {
                        Glide.with(this@FevVidFoldersActivity)
                            .load(folderList[i].itemsList[0])
                            .into(viewHolder.firstImageView)

                        Glide.with(this@FevVidFoldersActivity)
                            .load(folderList[i].itemsList[1])
                            .into(viewHolder.secondImageView)
                        Glide.with(this@FevVidFoldersActivity).clear(viewHolder.thirdImageView)

                    } else
                    {
                        // This branch also runs for itemCount 0 and still reads itemsList[0], so
                        // each folder is expected to hold at least one entry.
                        Glide.with(this@FevVidFoldersActivity)
                            .load(folderList[i].itemsList[0])
                            .into(viewHolder.firstImageView)
                        Glide.with(this@FevVidFoldersActivity).clear(viewHolder.secondImageView)
                        Glide.with(this@FevVidFoldersActivity).clear(viewHolder.thirdImageView)

                    }
                }
                // Runs on every bind, but setAnimation skips positions that were already animated.
                setAnimation(viewHolderRt.itemView, i)
            }

            private fun setAnimation(viewToAnimate: View, position: Int) {
                // Example: binding rows 0 to 5 animates each one. Scrolling back and rebinding row
                // 3 leaves it still, since 3 is not greater than 5.
                if (position > lastPosition) {
                    // Scales from zero to full size on both axes around the view's centre, with
                    // the pivot at 0.5 of its own width and height.
                    val anim: ScaleAnimation = ScaleAnimation(
                        0.0f,
                        1.0f,
                        0.0f,
                        1.0f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f
                    )
                    anim.setDuration(550)
                    viewToAnimate.startAnimation(anim)
                    lastPosition = position
                }
            }

            private fun ImageView.setIconSize(width: Int, height: Int) {
                // Converts dp to pixels with the screen density and truncates the result; at
                // density 2.0, 70 dp becomes 140 px. The existing layout params are changed in
                // place.
                this.layoutParams.height = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    height.toFloat(),
                    this@FevVidFoldersActivity.resources.displayMetrics
                ).toInt()

                this.layoutParams.width = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    width.toFloat(),
                    this@FevVidFoldersActivity.resources.displayMetrics
                ).toInt()
            }

            override fun getItemCount(): Int {
                return folderList.size
            }
        }
        foldersRV.setAdapter(
            adapterRecyclerView
        )
    }

    private fun scanForDeletedFiles(mediaType: Int) {

        // launch on Dispatchers.Main posts the body rather than running it at once. That means
        // scanningJob is already assigned when showScanningDialogBox reads scanningJob!!.
        scanningJob = CoroutineScope(Dispatchers.Main).launch {
            showScanningDialogBox(mediaType)

            // Only scanFilesInBackground runs off the main thread; the view changes before and
            // after it stay on Main.
            withContext(Dispatchers.IO) {
                scanFilesInBackground(mediaType, this@FevVidFoldersActivity)
            }

            // An empty list keeps the dialog open and swaps its scanning view for the no-file
            // view. A non-empty list dismisses the dialog and leaves the folder list showing.
            if (folderList.isEmpty()) {
                lyNoData.visibility = View.VISIBLE
                lyScanning.visibility = View.GONE
            } else {
                dialog.dismiss()
            }
        }
    }


    /**
     * Filled from the SCANNING_TYPE extra in onCreate; internal, so module code handed this
     * activity can read it.
     */
    internal var scanningType = MyConstants.ScanningType.QUICK
    private fun showScanningDialogBox(mediaType: Int) {

        // These three views belong to the activity layout. Only lyScanning, lyNoData and the back
        // label are looked up in the dialog.
        scanningLayout = findViewById(R.id.scanningLayout)
        txtDialogHeading = findViewById(R.id.txtDialogHeading)
        cancelScanningDialog = findViewById(R.id.cancelScanningDialog)

        when (mediaType) {
            MyConstants.ItemSelected.VIDEO -> {
                txtDialogHeading.text = "Videos Recovery"
            }
            MyConstants.ItemSelected.IMAGE -> {
                txtDialogHeading.text = "Images Recovery"
            }
            MyConstants.ItemSelected.AUDIO -> {
                txtDialogHeading.text = "Audios Recovery"
            }
            else -> {
                txtDialogHeading.text = "Documents Recovery"
            }
        }

        scanningLayout.visibility = View.VISIBLE

        dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        // Not cancelable, so touches outside and the back key do not close it; its own exits are
        // the cancel button and the back label.
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.scanning_dialog_box)
        cancelScanningDialog.setOnClickListener {

            // When an ad is loaded, the ad is shown, and this branch neither cancels the scan nor
            // hides the overlay.
            if (!MyInterstitial.isAdNull()) {
                MyInterstitial.showInterstitialAd(
                    this,
                    cancelScanningDialog,
                    true
                )
            } else {
                // Cancelling the scan here also drops the pending timeout; then the dialog and the
                // scanning overlay are closed.
                if (scanningJob?.isActive == true) {
                    scanningJob?.cancel()
                }
                dialog.cancel()
                scanningLayout.visibility = View.GONE
            }
        }

        // After ten seconds, hand over to the timeout handling on the main thread (cancelled with the scan)
        CoroutineScope(Dispatchers.IO + scanningJob!!).launch {
            // The timer is a child of scanningJob, so the scan job does not complete until this
            // delay ends or is cancelled, even after the scan body has finished.
            delay(10000)
            withContext(Dispatchers.Main) {
                handleScanningTimeout(this@FevVidFoldersActivity)
            }

        }

        // Looked up after setContentView, because dialog.findViewById searches only the content
        // set on the dialog.
        lyScanning = dialog.findViewById(R.id.ly_scanning)
        lyNoData = dialog.findViewById(R.id.ly_no_file_found)
        dialog.findViewById<TextView>(R.id.back).setOnClickListener {
            allowInterstitialAdToShow = false
            // Goes through the same back callback as the back button.
            onBackPressed()
        }

        textViewScannedFilesCount = findViewById(R.id.tv_scanned_files_count)
    }

    /**
     * Assigned in showScanningDialogBox; reading either one before the scan starts throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var scanningLayout: LinearLayout
    internal lateinit var cancelScanningDialog: TextView


    /**
     * Looks up the five views of folder_item once per holder, so onBindViewHolder does no view
     * lookups.
     */
    class ViewHolderPhotos(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var firstImageView: ImageView
        lateinit var secondImageView: ImageView
        lateinit var thirdImageView: ImageView
        lateinit var tvItemsCount: TextView
        lateinit var tvItemsDesc: TextView

        init {
            firstImageView = itemView.findViewById(R.id.iv_first_item)
            secondImageView = itemView.findViewById(R.id.iv_second_item)
            thirdImageView = itemView.findViewById(R.id.iv_third_item)
            tvItemsCount = itemView.findViewById(R.id.tv_items_count)
            tvItemsDesc = itemView.findViewById(R.id.tv_items_desc)
        }
    }
}
