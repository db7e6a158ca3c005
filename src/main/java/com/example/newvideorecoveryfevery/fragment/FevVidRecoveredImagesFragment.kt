/*
 * Lists every entry in a fixed folder under external storage as thumbnail cards in a RecyclerView.
 * Tapping a card opens the file in another app through a FileProvider URI. A long press toggles a
 * delete mode that shows a delete control on each card, and that control asks for confirmation
 * before removing the file. The adapter, the delete dialog and populateList all share listOfFiles
 * and isDeleteModeActivated. setRecyclerView must run before populateList, because populateList
 * notifies the adapter.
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

class FevVidRecoveredImagesFragment : Fragment() {

    /**
     * Backing list for the adapter. Positions captured by click listeners index into it, so every
     * removal must be followed by a full rebind.
     */
    var listOfFiles = ArrayList<File>()
    private lateinit var recoveredRV: RecyclerView
    private lateinit var adapterRecyclerView: RecyclerView.Adapter<RecyclerView.ViewHolder>
    /**
     * When true, each bound card shows its delete control. A long press flips it, and a confirmed
     * deletion resets it to false.
     */
    var isDeleteModeActivated = false
    lateinit var noDataLayout: LinearLayout
    lateinit var txtNoData: TextView


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_fev_vid_recovered_images, container, false)
        recoveredRV = view.findViewById(R.id.recoveredRV)
        // The adapter is a lateinit field that populateList notifies. Swapping these two calls
        // would throw UninitializedPropertyAccessException.
        setRecyclerView()
        populateList(view)
        return view
    }

    private fun populateList(view: View) {
        val directory =
            File(Environment.getExternalStorageDirectory().toString() + "/" + "Video Recovery (Fevery)/Images")
        if (!directory.exists()) {
            directory.mkdirs()
        }
        // listFiles returns null when the path is not a readable directory, which leaves the list
        // empty and shows the empty message. No filter is applied, so subfolders and non-image
        // files are listed too.
        val files = directory.listFiles()
        listOfFiles.clear()
        if (files != null) {
            for (file in files) {
                listOfFiles.add(file)
                adapterRecyclerView.notifyDataSetChanged()
            }
        }


        // showDeleteDialogBox later reads noDataLayout, so it depends on this assignment having
        // run.
        noDataLayout = view.findViewById(R.id.noDataLayout)
        txtNoData = view.findViewById(R.id.txtNoData)



        if (listOfFiles.isEmpty()){
            noDataLayout.visibility = View.VISIBLE
            txtNoData.text = "You haven't Restored any Image Yet"
        }else {
            noDataLayout.visibility = View.GONE
        }
    }

    private fun setRecyclerView() {

        adapterRecyclerView =
            object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                // Highest position animated so far, which keeps only newly reached positions
                // animating.
                private var lastPosition = -1


                override fun onCreateViewHolder(
                    parent: ViewGroup,
                    viewType: Int
                ): RecyclerView.ViewHolder {
                    val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.restored_file_item, parent, false)

                    return ViewHolderScannedPhotos(view)
                }

                // The position i is captured by the listeners below. After a deletion shifts the
                // list, notifyDataSetChanged rebinds every holder, so the captured indices stay in
                // step with listOfFiles.
                override fun onBindViewHolder(viewHolderRt: RecyclerView.ViewHolder, i: Int) {


                    val viewHolderScannedPhotos: ViewHolderScannedPhotos = viewHolderRt as ViewHolderScannedPhotos


                    if (isDeleteModeActivated) {
                        viewHolderScannedPhotos.ivDelete.visibility = View.VISIBLE
                    } else {
                        viewHolderScannedPhotos.ivDelete.visibility = View.GONE
                    }


                    // Because one flag controls every card and the whole list is rebound, a long
                    // press on any card switches all cards. Returning true consumes the long
                    // press.
                    viewHolderScannedPhotos.cardView.setOnLongClickListener {
                        isDeleteModeActivated = !isDeleteModeActivated
                        adapterRecyclerView.notifyDataSetChanged()

                        return@setOnLongClickListener true
                    }


                    viewHolderScannedPhotos.cardView.setOnClickListener {


                        // Builds a content URI under the authority made from the package name plus
                        // ".provider". The read-grant flag lets the receiving app open it without
                        // file access.
                        val photoURI: Uri = FileProvider.getUriForFile(
                            activity!!,
                            activity!!.packageName + ".provider",
                            listOfFiles[i]
                        )

                        val intent = Intent()
                        intent.action = Intent.ACTION_VIEW
                        intent.setDataAndType(photoURI, "image/*")
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        try {
                            startActivity(intent)
                        } catch (e: ActivityNotFoundException) {
                            Toast.makeText(activity!!, "Sorry, We Can't open this file", Toast.LENGTH_SHORT).show()
                        }

                    }

                    // Glide loads the thumbnail straight from the file path, tied to the host
                    // activity.
                    Glide.with(activity!!).load(listOfFiles[i].path).into(viewHolderScannedPhotos.ivThumbnail)
                    viewHolderScannedPhotos.tvFileName.text =
                        File(listOfFiles[i].absolutePath).name

                    viewHolderScannedPhotos.ivDelete.setOnClickListener {
                        showDeleteDialogBox(i)
                    }


                    setAnimation(viewHolderRt.itemView, i)

                }

                // Scales the row from zero to full size around its centre over 550 ms. Only
                // positions above lastPosition animate: scrolling through 0, 1 and 2 animates each
                // one, but returning to 1 does not, because 1 is not greater than 2.
                private fun setAnimation(viewToAnimate: View, position: Int) {
                    if (position > lastPosition) {
                        val anim = ScaleAnimation(
                            0.0f, 1.0f, 0.0f, 1.0f,
                            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
                        )
                        anim.duration = 550
                        viewToAnimate.startAnimation(anim)
                        lastPosition = position
                    }
                }

                // Converts dp sizes to pixels with the screen density. For example, 24 dp at a
                // density of 2.0 sets 48 px.
                private fun setIconSize(view: ImageView?, width: Int, height: Int) {
                    view!!.layoutParams.height = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        height.toFloat(),
                        resources.displayMetrics
                    ).toInt()
                    view.layoutParams.width = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        width.toFloat(),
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
     * Shows a confirmation dialog for the item at index i. Choosing yes deletes that file and
     * refreshes the list and the empty state.
     */
    private fun showDeleteDialogBox(i: Int) {
        val deleteDialog = Dialog(requireContext())
        deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        deleteDialog.setCancelable(true)
        deleteDialog.setContentView(R.layout.delete_dialog_box)

        val txtNo: TextView = deleteDialog.findViewById(R.id.txtNo)
        val txtYes: TextView = deleteDialog.findViewById(R.id.txtYes)

        txtNo.setOnClickListener {
            deleteDialog.cancel()
        }

        txtYes.setOnClickListener {
            listOfFiles[i].delete()
            // The entry is removed only if the file is gone after delete(), so a failed deletion
            // keeps the card visible.
            if (!listOfFiles[i].exists()) listOfFiles.removeAt(i)

            if (listOfFiles.isEmpty()){
                noDataLayout.visibility = View.VISIBLE
            }else {
                noDataLayout.visibility = View.GONE
            }

            // Leaving delete mode and rebinding everything hides every delete control and
            // refreshes the indices the listeners capture.
            isDeleteModeActivated = false
            adapterRecyclerView.notifyDataSetChanged()
            deleteDialog.cancel()
        }


        deleteDialog.show()
    }


    /**
     * Looks up each row's views once per inflation, so binding does not repeat findViewById.
     */
    class ViewHolderScannedPhotos(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        var ivThumbnail: ImageView = itemView.findViewById(R.id.iv_thumbnail)
        var cardView: CardView = itemView.findViewById(R.id.card_view)
        var tvFileName: TextView = itemView.findViewById(R.id.tv_file_name)
        var ivDelete: LinearLayout = itemView.findViewById(R.id.deleteItem)
    }

}
