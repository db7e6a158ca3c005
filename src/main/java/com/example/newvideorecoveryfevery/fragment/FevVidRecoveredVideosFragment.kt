/*
 * Shows the video files in a fixed folder on external storage as a list, opens a tapped video in
 * another app and deletes a file after the user confirms. onCreateView builds the adapter first
 * and then fills listOfFiles, because filling the list notifies that adapter. The anonymous
 * adapter reads listOfFiles and isDeleteModeActivated, and the long-click and delete-dialog
 * handlers change both, then rebind every row. When the list is empty, a placeholder layout is
 * shown instead.
 */
package com.example.newvideorecoveryfevery.fragment

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.example.newvideorecoveryfevery.R
import java.io.File

class FevVidRecoveredVideosFragment : Fragment() {
    private lateinit var recoveredRV: RecyclerView
    private lateinit var adapterRecyclerView: RecyclerView.Adapter<RecyclerView.ViewHolder>
    /**
     * Backing list for the adapter: row positions index straight into it, so any change to it must
     * be followed by notifyDataSetChanged.
     */
    lateinit var listOfFiles: ArrayList<File>
    /**
     * One flag shared by all rows: when true, every bound row shows its delete control.
     */
    var isDeleteModeActivated: Boolean = false
    lateinit var noDataLayout : LinearLayout
    lateinit var txtNoData : TextView

    init {
        listOfFiles = ArrayList()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view: View = inflater.inflate(R.layout.fragment_recovered_videos, container, false)
        recoveredRV = view.findViewById(R.id.recoveredRV)


        // The order matters: populateList calls notifyDataSetChanged on adapterRecyclerView, which
        // is lateinit and would throw if setRecyclerView had not assigned it yet.
        setRecyclerView()
        populateList(view)

        return view
    }

    class ViewHolderScannedPhotos(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var ivThumbnail: ImageView = itemView.findViewById(R.id.iv_thumbnail)
        var cardView: CardView = itemView.findViewById(R.id.card_view)
        var tvFileName: TextView = itemView.findViewById(R.id.tv_file_name)
        var ivDelete: LinearLayout = itemView.findViewById(R.id.deleteItem)
    }

    private fun populateList(view: View) {
        // The folder is created if it is missing, so a first run lists an empty directory.
        // listFiles can still return null, for example if the path is not a readable directory,
        // and that case is skipped below.
        val file =
            File(Environment.getExternalStorageDirectory().toString() + "/Video Recovery (Fevery)/Videos")
        if (!file.exists()) {
            file.mkdirs()
        }
        val files = file.listFiles()
        // Clearing first keeps a repeated call from adding each file twice.
        listOfFiles.clear()
        if (files != null) {
            for (file1 in files) {
                listOfFiles.add(file1)
                adapterRecyclerView.notifyDataSetChanged()
            }
        }

        // showDeleteDialogBox uses noDataLayout later, so this assignment must happen before any
        // delete can be confirmed.
        noDataLayout = view.findViewById(R.id.noDataLayout)
        txtNoData = view.findViewById(R.id.txtNoData)


        if(listOfFiles.isEmpty()) {
            noDataLayout.visibility =View.VISIBLE
            txtNoData.text = "You haven't Restored any Video Yet"
        }else{
            noDataLayout.visibility =View.GONE

        }

    }

    private fun setRecyclerView() {
        adapterRecyclerView =
            object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                // Highest position that has been animated so far, starting below the first row so
                // that row 0 animates.
                private var lastPosition = -1

                override fun onCreateViewHolder(
                    viewGroup: ViewGroup,
                    i: Int
                ): RecyclerView.ViewHolder {
                    val view: View = LayoutInflater.from(viewGroup.context)
                        .inflate(R.layout.restored_file_item, viewGroup, false)
                    return ViewHolderScannedPhotos(view)
                }

                override fun onBindViewHolder(
                    viewHolderRt: RecyclerView.ViewHolder,
                    i: Int
                ) {
                    val viewHolder = viewHolderRt as ViewHolderScannedPhotos

                    if(isDeleteModeActivated) {
                        viewHolder.ivDelete.visibility = View.VISIBLE
                    }else {
                        viewHolder.ivDelete.visibility = View.GONE
                    }


                    // A long-click on any card flips the mode for the whole list, and a second
                    // long-click turns it off again.
                    viewHolder.cardView.setOnLongClickListener(View.OnLongClickListener {
                        isDeleteModeActivated = !isDeleteModeActivated
                        adapterRecyclerView.notifyDataSetChanged()

                        return@OnLongClickListener true
                    })

                    viewHolder.cardView.setOnClickListener( View.OnClickListener {
                        // i is the position captured when the row was bound. Every change to the
                        // list calls notifyDataSetChanged, so rows are rebound and i stays in step
                        // with listOfFiles. The authority string must match a FileProvider
                        // configured for the app, or getUriForFile throws.
                        val fileUri = FileProvider.getUriForFile(activity!!, activity!!.packageName + ".provider", listOfFiles[i])

                        val mediaIntent = Intent()
                        mediaIntent.action = Intent.ACTION_VIEW
                        mediaIntent.setDataAndType(fileUri,"video/*")
                        // The receiving app gets a content URI, not a file path, so it needs this
                        // read grant to open it.
                        mediaIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        try {
                            startActivity(mediaIntent)
                        } catch (e: ActivityNotFoundException) {
                            Toast.makeText(activity!!, "Sorry, We Can't open this file", Toast.LENGTH_SHORT).show()
                        }
                    })

                    // The file path itself is handed to Glide as the thumbnail source for the row.
                    Glide
                        .with(activity!!)
                        .load(listOfFiles[i].path)
                        .into(viewHolder.ivThumbnail)
                    viewHolder.tvFileName.text =
                        File(listOfFiles[i].absolutePath).name

                    viewHolder.ivDelete.setOnClickListener(View.OnClickListener {
                        showDeleteDialogBox(i)
                    })
                    // This runs on every bind, but setAnimation only plays for positions not seen
                    // before.
                    setAnimation(viewHolderRt.itemView, i)
                }

                private fun setAnimation(
                    viewToAnimate: View,
                    position: Int
                ) {
                    // Only rows beyond the furthest one seen are animated. For example, after rows
                    // 0 to 5 have appeared, scrolling back to row 3 shows no animation, while row
                    // 6 grows from zero to full size around its centre over 550 ms.
                    if (position > lastPosition) {
                        val anim =
                            ScaleAnimation(
                                0.0f,
                                1.0f,
                                0.0f,
                                1.0f,
                                Animation.RELATIVE_TO_SELF, 0.5f,
                                Animation.RELATIVE_TO_SELF, 0.5f
                            )
                        anim.duration = 550
                        viewToAnimate.startAnimation(anim)
                        lastPosition = position
                    }
                }

                private fun setIconSize(
                    view: ImageView,
                    mWidth: Int,
                    mHeight: Int
                ) {
                    // Converts dp values to pixels with the screen density, so 24 dp on a density
                    // of 2.0 becomes 48 px.
                    view.layoutParams.height = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        mHeight.toFloat(),
                        resources.displayMetrics
                    ).toInt()
                    view.layoutParams.width = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        mWidth.toFloat(),
                        resources.displayMetrics
                    ).toInt()
                }

                override fun getItemCount(): Int {
                    return listOfFiles.size
                }
            }
        recoveredRV.adapter = adapterRecyclerView
    }

    /**
     * pos is the adapter position of the row whose delete control was tapped. Cancelling the
     * dialog or choosing no leaves both the file and the list unchanged.
     */
    private fun showDeleteDialogBox(pos : Int) {
        val deleteDialog = Dialog(requireContext())
        deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        deleteDialog.setCancelable(true)
        deleteDialog.setContentView(R.layout.delete_dialog_box)

        val txtNo: TextView = deleteDialog.findViewById(R.id.txtNo)
        val txtYes: TextView = deleteDialog.findViewById(R.id.txtYes)

        txtNo.setOnClickListener(View.OnClickListener {
            deleteDialog.cancel()
        })

        txtYes.setOnClickListener(View.OnClickListener {
            listOfFiles[pos].delete()
            // The entry is removed only if the file is really gone from disk, so a failed delete
            // leaves the row in place.
            if (!listOfFiles[pos].exists()) listOfFiles.removeAt(pos)
            if(listOfFiles.isEmpty()) {
                noDataLayout.visibility =View.VISIBLE
            }else{
                noDataLayout.visibility =View.GONE
            }
            // A confirmed delete always leaves delete mode, and the following rebind hides the
            // delete controls on every row.
            isDeleteModeActivated = false
            adapterRecyclerView.notifyDataSetChanged()
            deleteDialog.cancel()
        })

        deleteDialog.show()
    }


}
