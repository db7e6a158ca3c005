/*
 * Fills a LargeFilesActivity from a storage walk that skips hidden folders. For each folder with
 * files, scanFilesOnIo groups the paths by kind. Then, on the main thread, it appends every group
 * to the activity's list for that kind, adds a folder entry for the requested kind only, and shows
 * the size of the requested list. After the timeout, showScanResult ends the scanning view.
 */
package com.example.newvideorecoveryfevery.activities

import android.view.View
import com.example.newvideorecoveryfevery.model.FevVidFoldersModelClass
import com.example.newvideorecoveryfevery.utils.MyConstants
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun scanFilesOnIo(mediaType: Int, activity: LargeFilesActivity) {
    // Files that match no kind are grouped under a null key, which finds no list here, so they are
    // dropped.
    val lists = mapOf(
        MyConstants.ItemSelected.VIDEO to activity.listOfVideos,
        MyConstants.ItemSelected.DOCUMENT to activity.listOfDocuments,
        MyConstants.ItemSelected.IMAGE to activity.listOfPhotos,
        MyConstants.ItemSelected.AUDIO to activity.listOfAudios
    )
    walkStorage(false) { folder, files ->
        // images last: telling them needs decoding the file
        val byType = files.map { it.absolutePath }
            .groupBy { path ->
                listOf(
                    MyConstants.ItemSelected.VIDEO, MyConstants.ItemSelected.DOCUMENT,
                    MyConstants.ItemSelected.AUDIO, MyConstants.ItemSelected.IMAGE
                ).firstOrNull { isOfMediaType(it, path) }
            }
        // Every change to the lists and views happens on the main thread.
        withContext(Dispatchers.Main) {
            for ((type, paths) in byType) {
                lists[type]?.addAll(paths)
            }
            byType[mediaType]?.let {
                activity.folderList.add(FevVidFoldersModelClass(folder.name, it.size, ArrayList(it)))
            }
            activity.textViewScannedFilesCount.text = lists[mediaType]?.size.toString()
        }
    }
}

// Ten seconds after the start, unless cancelled: the list, as the cancel button shows it, or the dialog's "no file found"
internal fun showScanResult(activity: LargeFilesActivity) {
    if (activity.isDestroyed || activity.scanningLayout.visibility != View.VISIBLE) return
    if (activity.folderList.isEmpty()) {
        activity.dialog.show()
    } else {
        activity.cancelScanningDialog.performClick()
    }
}
