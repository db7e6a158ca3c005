/*
 * Shows the files in a fixed folder under external storage as a list, opens a tapped file in an
 * external audio app, and deletes a file once the user confirms. onCreateView must build the
 * adapter before filling the list, because populateList notifies the adapter. The adapter and the
 * delete dialog share listOfFiles, which maps row positions to files, and isDeleteModeActivated,
 * which decides whether rows show their delete buttons. A long press flips that mode and rebinds
 * every row, and a confirmed delete removes the file, resets the mode and refreshes the whole
 * list.
 */
package com.example.newvideorecoveryfevery.fragment

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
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

class FevVidRecoveredAudiosFragment : Fragment() {
    private lateinit var recoveredRV: RecyclerView
    /**
     * Read on each bind; a long press on any card flips it, and a confirmed delete sets it back to
     * false.
     */
    var isDeleteModeActivated = false
    private lateinit var adapterRecyclerView: RecyclerView.Adapter<*>

    /**
     * Adapter positions index straight into this list, so its order is the row order.
     */
    var listOfFiles = ArrayList<File>()

    /**
     * Assigned in populateList and used again by the delete dialog to show or hide the empty-state
     * view.
     */
    lateinit var noDataLayout: LinearLayout
    lateinit var txtNoData : TextView


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_fev_vid_recovered_audios, container, false)
        recoveredRV = view.findViewById(R.id.recoveredRV)
        // Must come before populateList, which calls notifyDataSetChanged on the lateinit adapter;
        // in the other order that access would throw.
        setRecyclerView()
        populateList(view)
        return view
    }


    private fun populateList(view:View) {
        val file = File(
            Environment.getExternalStorageDirectory().toString() + "/Video Recovery (Fevery)/Audios"
        )
        // Creating the folder when it is missing means a first run gives an empty listing, though
        // listFiles can still return null, for example on an I/O error, hence the check below.
        if (!file.exists()) file.mkdirs()
        val files = file.listFiles()
        listOfFiles.clear()
        if (files != null) {
            for (f in files) {
                listOfFiles.add(f)
                adapterRecyclerView.notifyDataSetChanged()
            }
        }

        noDataLayout = view.findViewById(R.id.noDataLayout)
        txtNoData = view.findViewById(R.id.txtNoData)
        // An empty folder shows the placeholder with its message; otherwise the placeholder is
        // hidden.
        if (listOfFiles.isEmpty()) {
            noDataLayout.visibility = View.VISIBLE
            txtNoData.text = "You haven't Restored any Audios Yet"
        }else{
            noDataLayout.visibility = View.GONE
        }
    }

    /**
     * Holds the views of one restored_file_item row; all four are looked up once, when the row is
     * created.
     */
    class ViewHolderScannedPhotos(itemView: View) :
        RecyclerView.ViewHolder(
            itemView
        ) {
        var ivThumbnail: ImageView
        lateinit var cardView: CardView
        var tvFileName: TextView
        var ivDelete: LinearLayout

        init {
            ivThumbnail = itemView.findViewById(R.id.iv_thumbnail)
            cardView = itemView.findViewById(R.id.card_view)
            tvFileName = itemView.findViewById(R.id.tv_file_name)
            ivDelete = itemView.findViewById(R.id.deleteItem)
        }
    }

    private fun setRecyclerView() {
        adapterRecyclerView = object : RecyclerView.Adapter<ViewHolderScannedPhotos>() {
            private var lastPosition = -1

            override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolderScannedPhotos {
                val view = LayoutInflater.from(viewGroup.context)
                    .inflate(
                        R.layout.restored_file_item,
                        viewGroup, false
                    )
                return ViewHolderScannedPhotos(view)
            }

            override fun onBindViewHolder(viewHolderRt: ViewHolderScannedPhotos, i: Int) {
                // Set on every bind because recycled holders keep whatever visibility they had for
                // their last row.
                if (isDeleteModeActivated) {
                    viewHolderRt.ivDelete.visibility = View.VISIBLE
                } else {
                    viewHolderRt.ivDelete.visibility = View.GONE
                }
                viewHolderRt.cardView.setOnLongClickListener {
                    // One flag serves all rows, so notifyDataSetChanged rebinds every visible row
                    // and their delete buttons appear or disappear together.
                    isDeleteModeActivated = !isDeleteModeActivated
                    adapterRecyclerView.notifyDataSetChanged()
                    true
                }
                viewHolderRt.cardView.setOnClickListener {
                    val intent = Intent()
                    // The authority is the package name plus ".provider" and has to match a
                    // FileProvider declared for the app, or getUriForFile throws.
                    val myUri : Uri = FileProvider.getUriForFile(requireActivity(),
                        requireActivity().packageName + ".provider",
                        listOfFiles[i]
                    )

                    intent.action = Intent.ACTION_VIEW

                    intent.setDataAndType(myUri, "audio/*")
                    // Without this grant the receiving app could not read the content URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    try {
                        startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        Toast.makeText(requireActivity(), "Sorry, We Can't open this file", Toast.LENGTH_SHORT).show()
                    }
                }

                Glide.with(requireActivity())
                    .load(listOfFiles[i].path)
                    .into(viewHolderRt.ivThumbnail)
                viewHolderRt.tvFileName.text = File(listOfFiles[i].absolutePath).name
                viewHolderRt.ivDelete.setOnClickListener {
                    // Uses the position captured at bind time; a delete calls
                    // notifyDataSetChanged, so every row is rebound and gets its new index.
                    showDeleteDialogBox(i)
                }
                setAnimation(viewHolderRt.itemView, i)
            }

            override fun getItemCount(): Int {
                return listOfFiles.size
            }

            // lastPosition only grows, so each position animates at most once; after rows 0 to 5
            // have animated, scrolling back to row 3 shows no animation.
            private fun setAnimation(viewToAnimate: View, position: Int) {
                // If the bound view wasn't previously displayed on screen, it's animated
                if (position > lastPosition) {
                    // Scales from 0 to full size on both axes, pivoting on the centre of the view
                    // (0.5 of its own width and height).
                    val animation = ScaleAnimation(
                        0f,
                        1.0f,
                        0f,
                        1.0f,
                        Animation.RELATIVE_TO_SELF,
                        0.5f,
                        Animation.RELATIVE_TO_SELF,
                        0.5f
                    )
                    animation.duration = 550
                    viewToAnimate.startAnimation(animation)
                    lastPosition = position
                }
            }

            // applyDimension with COMPLEX_UNIT_DIP multiplies by the screen density; 24 dp at
            // density 2.0 gives 48 px.
            private fun setIconSize(view: ImageView, width: Int, height: Int) {
                view.layoutParams.height = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    height.toFloat(), resources.displayMetrics
                ).toInt()
                view.layoutParams.width = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    width.toFloat(), resources.displayMetrics
                ).toInt()
            }
        }
        recoveredRV.adapter = adapterRecyclerView
    }


    private fun showDeleteDialogBox(i:Int) {
        val dialog = Dialog(requireContext())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.delete_dialog_box)
        val txtNo = dialog.findViewById<TextView>(R.id.txtNo)
        val txtYes = dialog.findViewById<TextView>(R.id.txtYes)
        // Cancelling leaves the file, the list and the delete mode as they were.
        txtNo.setOnClickListener { dialog.cancel() }
        txtYes.setOnClickListener {
            listOfFiles[i].delete()
            // The entry is removed only when the file is really gone; if delete fails, the row
            // stays and the list is rebound unchanged.
            if (!listOfFiles[i].exists()) listOfFiles.removeAt(i)
            if (listOfFiles.isEmpty()) {
                noDataLayout.visibility = View.VISIBLE
            }else{
                noDataLayout.visibility = View.GONE
            }
            // Leaves delete mode after each confirmed delete, so the next removal needs another
            // long press first.
            isDeleteModeActivated = false
            adapterRecyclerView.notifyDataSetChanged()
            dialog.cancel()
        }
        dialog.show()
    }
}
