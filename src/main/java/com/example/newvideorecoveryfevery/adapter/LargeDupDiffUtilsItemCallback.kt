/*
 * Lets DiffUtil match FileModel rows by path, and rebind a matched row when the two models are not
 * equal.
 */
package com.example.newvideorecoveryfevery.adapter

import androidx.recyclerview.widget.DiffUtil
import com.example.newvideorecoveryfevery.model.FileModel

class LargeDupDiffUtilsItemCallback : DiffUtil.ItemCallback<FileModel>() {

    override fun areItemsTheSame(oldItem: FileModel, newItem: FileModel): Boolean {
        return oldItem.path == newItem.path
    }

    override fun areContentsTheSame(oldItem: FileModel, newItem: FileModel): Boolean {
        return oldItem == newItem
    }
}
