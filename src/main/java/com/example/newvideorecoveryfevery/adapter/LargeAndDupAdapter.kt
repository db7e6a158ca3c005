/*
 * Shows a list of FileModel entries in a RecyclerView, each row with a Glide-loaded preview of the
 * file path and its size in short readable form. ListAdapter hands diffing to
 * LargeDupDiffUtilsItemCallback, so rows update when a new list is submitted. The type passed at
 * construction picks the fallback icon for every row. Row taps go to the LargeDupCallbacks with
 * the row's position and a popup anchor view.
 */
package com.example.newvideorecoveryfevery.adapter

import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.example.newvideorecoveryfevery.R
import com.example.newvideorecoveryfevery.databinding.LiLargeDupBinding
import com.example.newvideorecoveryfevery.model.FileModel
import com.example.newvideorecoveryfevery.utils.MyConstants

class LargeAndDupAdapter(
    private val type: Int,
    private val callback: LargeDupCallbacks
) : ListAdapter<FileModel, LargeAndDupAdapter.LargeAndDupHolder>(LargeDupDiffUtilsItemCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LargeAndDupHolder {
        return LargeAndDupHolder.from(parent)
    }

    override fun onBindViewHolder(holder: LargeAndDupHolder, position: Int) {
        val currentItem = getItem(position)
        holder.bind(currentItem,callback,type)

    }

    class LargeAndDupHolder private constructor(private val binding: LiLargeDupBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(
            fileModel: FileModel,
            callback: LargeDupCallbacks,
            type: Int
        ) {


            // Fallback icon for when the path can't load as an image: documents get a docs icon,
            // while videos and any other type get a video icon.
            val img = when (type) {

                MyConstants.ItemSelected.DOCUMENT -> {
                    R.drawable.ic_docs
                }

                MyConstants.ItemSelected.VIDEO -> {
                    R.drawable.ic_video

                }
                else -> {
                    R.drawable.ic_video

                }

            }
            Glide.with(binding.root.context).load(fileModel.path).error(img).into(binding.image)

            // A size of 1536 bytes shows as about 1.5 kB, with the exact text set by the locale.
            binding.nameSizeTextView.text = Formatter.formatShortFileSize(binding.root.context, fileModel.size)

            binding.container.setOnClickListener {

                // adapterPosition is read at click time, so it follows moves since binding; it can
                // be RecyclerView.NO_POSITION (-1) while the row is being removed.
                callback.onClick(adapterPosition, binding.popupOrigin)
            }


        }

        companion object {

            fun from(parent: ViewGroup): LargeAndDupHolder {
                val layoutInflater: LayoutInflater = LayoutInflater.from(parent.context)
                val binding: LiLargeDupBinding =
                    LiLargeDupBinding.inflate(layoutInflater, parent, false)
                return LargeAndDupHolder(binding)
            }

        }

    }

}
