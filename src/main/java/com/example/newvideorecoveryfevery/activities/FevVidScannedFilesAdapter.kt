/*
 * Shows the owning activity's scanned files as cards, reading the file list, media type and
 * restore button directly from that activity instead of keeping its own data. Binding either loads
 * a Glide thumbnail or, for documents, resizes the icon view, then shows a check mark on selected
 * entries and scales rows in the first time they appear. A tap on a card flips that entry's
 * selection, rebinds every row, and shows the restore button only while the activity reports some
 * selection.
 */
package com.example.newvideorecoveryfevery.activities

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.example.newvideorecoveryfevery.R
import com.example.newvideorecoveryfevery.utils.MyConstants

import java.io.File

class FevVidScannedFilesAdapter internal constructor(private val activity: FevVidScannedFilesActivity) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The row is inflated with attachToRoot false because the RecyclerView attaches it itself.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.scanned_file_item, viewGroup, false)
        return FevVidScannedFilesActivity.ViewHolderScannedFiles(view)
    }

    override fun onBindViewHolder(viewHolderRt: RecyclerView.ViewHolder, position: Int) {
        // This cast holds because onCreateViewHolder returns only this holder type.
        val viewHolder = viewHolderRt as FevVidScannedFilesActivity.ViewHolderScannedFiles
        viewHolder.cardView.setOnClickListener { onItemClick(activity,position,this,it) }
        // Media type 2 shows a plain icon instead of a loaded thumbnail
        if (activity.mediaType == MyConstants.ItemSelected.DOCUMENT) {
            setIconSize(viewHolder.ivThumbnail, 60, 60)
        } else {
            Glide.with(activity)
                .load(activity.listOfVideos[position].path)
                .into(viewHolder.ivThumbnail)
        }
        if (activity.listOfVideos[position].isSelected)
            viewHolder.ivChecked.visibility = View.VISIBLE
        else
            viewHolder.ivChecked.visibility = View.GONE

        // Only the last path segment is shown, so "/sdcard/a/clip.mp4" displays "clip.mp4".
        viewHolder.tvFileName.text = File(activity.listOfVideos[position].path).name
        setAnimation(viewHolderRt.itemView, position)
    }

    override fun getItemCount(): Int {
        return activity.listOfVideos.size
    }

    private fun setIconSize(imageView: ImageView, w: Int, h: Int) {
        // Converts dp to pixels for the screen density; at density 2.0, 60 dp becomes 120 px.
        imageView.layoutParams.height = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            h.toFloat(),
            activity.resources.displayMetrics
        ).toInt()
        imageView.layoutParams.width = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            w.toFloat(),
            activity.resources.displayMetrics
        ).toInt()
    }

    /**
     * Holds the highest position animated so far. It starts at -1 so that position 0 animates, and
     * it is never reset, so rows scrolled back into view stay still.
     */
    private var lastPosition = -1
    private fun setAnimation(viewToAnimate: View, position: Int) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            // Grows the row from zero to full size around its centre.
            val animation = ScaleAnimation(
                0f, 1f,
                0f, 1f,
                Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF,
                0.5f
            )
            animation.duration = 550
            viewToAnimate.startAnimation(animation)
            lastPosition = position
        }
    }

    private fun onItemClick(
        activity: FevVidScannedFilesActivity,
        position: Int,
        adapter: FevVidScannedFilesAdapter,
        it: View
    ) {
        activity.listOfVideos[position].isSelected =
            !activity.listOfVideos[position].isSelected
        // Rebinding every row refreshes the check marks, and rows at or below lastPosition do not
        // animate again.
        adapter.notifyDataSetChanged()
        if (activity.isAnyFileSelected())
            activity.btnRestoreFiles.visibility = View.VISIBLE
        else
            activity.btnRestoreFiles.visibility = View.GONE
    }

}
