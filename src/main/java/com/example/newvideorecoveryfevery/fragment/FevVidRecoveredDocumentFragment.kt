/*
 * Lists the entries of a Documents folder under external storage in a RecyclerView, opens a tapped
 * entry in another app, and deletes an entry after confirmation. onCreateView builds the adapter
 * first, then populateList fills listOfFiles, which the adapter reads directly for its count and
 * each row. listOfFiles and isDeleteModeActivated are shared between the adapter and the delete
 * dialog, and every change to them is followed by notifyDataSetChanged so all rows rebind. A long
 * press on any row toggles delete mode, which shows or hides the delete control on every row.
 */
package com.example.newvideorecoveryfevery.fragment

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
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

import com.example.newvideorecoveryfevery.R

import java.io.File

class FevVidRecoveredDocumentFragment : Fragment() {
    private lateinit var recoveredRV: RecyclerView
    private lateinit var adapterRecyclerView: RecyclerView.Adapter<RecyclerView.ViewHolder>
    /**
     * Assigned in populateList, so showDeleteDialogBox depends on populateList having run first.
     */
    lateinit var txtNoData: TextView
    lateinit var noDataLayout: LinearLayout
    /**
     * Read on every bind. A long press flips it, and a confirmed delete clears it.
     */
    var isDeleteModeActivated = false
    /**
     * Backing data for the adapter, where a row position is used directly as an index into this
     * list.
     */
    var listOfFiles: ArrayList<File> = ArrayList()


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.fragment_recovered_document, container, false)
        recoveredRV = view.findViewById(R.id.recoveredRV)

        // The adapter must exist before populateList, because populateList calls
        // notifyDataSetChanged on the lateinit adapter whenever the folder has entries.
        setRecyclerView()
        populateList(view)

        return view
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun populateList(view: View) {
        val targetPath =
            Environment.getExternalStorageDirectory()
                .toString() + "/Video Recovery (Fevery)/Documents"
        val targetDir = File(targetPath)
        // listFiles returns null for a missing directory, so the folder is created first; if
        // mkdirs fails, the null check below still covers it.
        if (!targetDir.exists()) {
            targetDir.mkdirs()
        }
        // Includes subdirectories, in whatever order the file system returns them.
        var files = targetDir.listFiles()
        // Cleared so a repeated call does not duplicate rows.
        listOfFiles.clear()
        if (files != null) {
            for (file in files) {
                listOfFiles.add(file)
                adapterRecyclerView.notifyDataSetChanged()
            }
        }


        noDataLayout = view.findViewById(R.id.noDataLayout)
        txtNoData = view.findViewById(R.id.txtNoData)
        if (listOfFiles.isEmpty()) {
            noDataLayout.visibility = View.VISIBLE
            txtNoData.text = "You haven't Restored any Document Yet"
        } else {
            noDataLayout.visibility = View.GONE
        }
    }
    private fun setRecyclerView() {
        adapterRecyclerView = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            // Highest position animated so far; -1 means no row has been animated yet.
            private var lastPosition = -1
            override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
                val itemView: View =
                    LayoutInflater.from(viewGroup.context).inflate(R.layout.restored_file_item, viewGroup, false)
                return ViewHolderScannedPhotos(itemView)
            }

            @SuppressLint("SetTextI18n")
            override fun onBindViewHolder(viewHolderRt: RecyclerView.ViewHolder, i: Int) {

                val viewHolder = viewHolderRt as ViewHolderScannedPhotos
                // Set on every bind because holders are recycled, and a reused row would otherwise
                // keep the previous delete-control visibility.
                if (isDeleteModeActivated) {
                    viewHolder.ivDelete.visibility = View.VISIBLE
                } else {
                    viewHolder.ivDelete.visibility = View.GONE
                }

                // Returning true consumes the long press, so the click listener does not also open
                // the file.
                viewHolder.cardView.setOnLongClickListener {
                    isDeleteModeActivated = !isDeleteModeActivated
                    adapterRecyclerView.notifyDataSetChanged()
                    true
                }

                viewHolder.cardView.setOnClickListener {
                    // The authority must match a FileProvider declared for the app, and
                    // getUriForFile throws IllegalArgumentException for a file outside that
                    // provider's configured paths.
                    val file_uri = FileProvider.getUriForFile(
                        requireActivity(), requireActivity().packageName + ".provider",
                        listOfFiles[i]
                    )
                    browseDocuments(file_uri)

                }

                // 80 dp is converted to pixels; at a display density of 2.0 that gives 160 px.
                setIconSize(viewHolder.ivThumbnail, 80,80)
                val filePath = listOfFiles[i].absolutePath
                val fileName = File(filePath).name

                viewHolder.tvFileName.text = fileName

                // Captures the position i at bind time, so the index stays valid only until the
                // list changes and the rows are rebound.
                viewHolder.ivDelete.setOnClickListener{
                    showDeleteDialogBox(i)
                }

                setAnimation(viewHolderRt.itemView, i)

            }

            private fun setAnimation(viewToAnimate: View, position: Int) {
                // Only positions beyond the highest seen are animated. After 0, 1 and 2 have been
                // bound, rebinding 1 does not replay the animation, but first binding 3 does.
                if (position > lastPosition) {
                    // Scales the row from nothing to full size about its own centre (0.5 relative
                    // to self) over 550 ms.
                    val anim: ScaleAnimation =
                        ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
                    anim.duration = 550
                    viewToAnimate.startAnimation(anim)
                    lastPosition = position
                }
            }
            // Writes into the ImageView's existing layoutParams, which the inflated row layout
            // supplies. toInt truncates fractional pixels.
            private fun setIconSize(view: ImageView, width: Int, height: Int) {

                view.layoutParams.height =
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, height.toFloat(),
                        resources.displayMetrics
                    ).toInt()
                view.layoutParams.width =
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, width.toFloat(),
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
     * Shows a modal confirmation for the row at indexFromList. Tapping No, or cancelling the
     * dialog, leaves the file untouched.
     */
    private fun showDeleteDialogBox(indexFromList:Int) {
        val dialog: Dialog = Dialog(requireContext())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.delete_dialog_box)
        val txtNo:TextView = dialog.findViewById(R.id.txtNo)
        val txtYes:TextView = dialog.findViewById(R.id.txtYes)
        txtNo.setOnClickListener{dialog.cancel()}
        txtYes.setOnClickListener{
            // delete returns false on failure, so the entry is removed only when the file is
            // really gone, and a failed delete keeps its row.
            listOfFiles[indexFromList].delete()
            if (!listOfFiles[indexFromList].exists()) listOfFiles.removeAt(indexFromList)

            // Refreshes the empty-state panel, because removing the last entry should show it
            // again.
            if (listOfFiles.isEmpty()) {
                noDataLayout.visibility = View.VISIBLE
            } else {
                noDataLayout.visibility = View.GONE
            }

            // Leaves delete mode after a confirmed delete, and the full rebind hides every delete
            // control and recaptures positions.
            isDeleteModeActivated = false
            adapterRecyclerView.notifyDataSetChanged()
            dialog.cancel()
        }

        dialog.show()
    }

    /**
     * Looks up the four row views once per holder so that binding does not search the layout
     * again.
     */
    class ViewHolderScannedPhotos(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ivThumbnail: ImageView
        var cardView: CardView

        var tvFileName: TextView
        var ivDelete:LinearLayout
        init {
            ivThumbnail = itemView.findViewById(R.id.iv_thumbnail)
            cardView = itemView.findViewById(R.id.card_view)

            tvFileName = itemView.findViewById(R.id.tv_file_name)
            ivDelete = itemView.findViewById(R.id.deleteItem)
        }
    }

    /**
     * Builds an ACTION_VIEW intent for the content URI with the listed document types, grants read
     * access, and shows a toast when no installed app can handle it.
     */
    private fun browseDocuments(fileURI: Uri) {
        val extensions = arrayOf(
            "application/msword",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document", // .doc & .docx
            "application/vnd.ms-powerpoint",
            "application/vnd.openxmlformats-officedocument.presentationml.presentation", // .ppt & .pptx
            "application/vnd.ms-excel",
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", // .xls & .xlsx
            "text/plain",
            "application/pdf",
            "application/zip"
        )
        val intent = Intent(Intent.ACTION_VIEW)
        // KITKAT and newer take the list through EXTRA_MIME_TYPES with a wildcard type. Older
        // versions join all nine types into one string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent.type = "*/*"
            intent.putExtra(Intent.EXTRA_MIME_TYPES, extensions)
        } else {
            var mimeTypes = ""
            for (i in 0..8) {
                mimeTypes += extensions[i] + "|"
            }
            // Drops the trailing separator, so "a|b|" becomes "a|b".
            mimeTypes = mimeTypes.substring(0, mimeTypes.length - 1)
            intent.type = mimeTypes
        }
        intent.data = fileURI
        // Lets the receiving app read this content URI without needing storage permission of its
        // own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(requireActivity(), "Sorry, We Can't open this file", Toast.LENGTH_SHORT).show()
        }
    }

}
