package com.example.newvideorecoveryfevery.activities

import android.view.View
import com.example.newvideorecoveryfevery.model.FevVidFoldersModelClass
import com.example.newvideorecoveryfevery.utils.FileUtils
import com.example.newvideorecoveryfevery.utils.MyConstants
import java.io.File
import java.util.Stack
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

// Walks the storage roots folder by folder, handing on each folder's files, until the scan is cancelled.
// Hidden folders (a name starting with '.') hold deleted and cached media: only a deep scan walks them.
internal suspend fun walkStorage(deep: Boolean, onFolder: suspend (File, List<File>) -> Unit) {
    // Depth-first through a stack, so folders come out in no sorted order.
    val folders = Stack<File>()
    for (root in FileUtils.getAllDisksRoots()) {
        folders.push(File(root))
    }
    while (folders.isNotEmpty()) {
        // Cancellation is checked once per folder, so a cancelled scan stops before the next
        // listing.
        coroutineContext.ensureActive()
        val folder = folders.pop()
        // listFiles gives null for an unreadable folder; that folder is skipped, not treated as a
        // failure.
        val (subFolders, files) = (folder.listFiles() ?: continue).partition { it.isDirectory }
        subFolders.filter { deep || !it.name.startsWith(".") }.forEach { folders.push(it) }
        // A folder holding only subfolders is never handed on.
        if (files.isNotEmpty()) onFolder(folder, files)
    }
}

/**
 * Any type other than video, document or image is matched as audio.
 */
internal fun isOfMediaType(mediaType: Int, path: String): Boolean {
    return when (mediaType) {
        MyConstants.ItemSelected.VIDEO -> FileUtils.isVideo(path)
        MyConstants.ItemSelected.DOCUMENT -> FileUtils.isDOCS(path)
        MyConstants.ItemSelected.IMAGE -> FileUtils.isFileImage(path)
        else -> FileUtils.isAudio(path)
    }
}

internal suspend fun scanFilesInBackground(mediaType: Int, activity: FevVidFoldersActivity) {
    var filesFound = 0
    walkStorage(activity.scanningType == MyConstants.ScanningType.DEEP) { folder, files ->
        val paths = ArrayList(files.map { it.absolutePath }.filter { isOfMediaType(mediaType, it) })
        // List and count changes run on Main, so filesFound is only touched there and each insert
        // reaches the adapter in order.
        if (paths.isNotEmpty()) withContext(Dispatchers.Main) {
            filesFound += paths.size
            activity.folderList.add(FevVidFoldersModelClass(folder.name, paths.size, paths))
            activity.adapterRecyclerView.notifyItemInserted(activity.folderList.size - 1)
            activity.textViewScannedFilesCount.text = filesFound.toString()
        }
    }
}

// Ten seconds after the scan started, unless cancelled, the scanning view gives way to the folders found;
// with none yet, the dialog tells how the scan ends (its "no file found" state leads back)
internal fun handleScanningTimeout(activity: FevVidFoldersActivity) {
    // Returns when the activity is gone or the scanning view is already hidden, so it acts at most
    // once.
    if (activity.isDestroyed || activity.scanningLayout.visibility != View.VISIBLE) return
    activity.scanningLayout.visibility = View.GONE
    if (activity.folderList.isEmpty()) {
        activity.dialog.show()
    }
}
