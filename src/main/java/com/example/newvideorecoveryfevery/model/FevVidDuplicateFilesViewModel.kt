/*
 * Walks every storage root for video or document files, depending on mode, and publishes those
 * that FileUtils reports as identical. Scanning runs on an IO dispatcher inside a Main-bound
 * scope, posting progress text, a running duplicate count and finally the size-sorted duplicate
 * list through LiveData. The collected list stays in the view model so that delete can remove
 * entries by their position in the published list. Clearing the view model cancels the scope,
 * which ends the directory walk early.
 */
package com.example.newvideorecoveryfevery.model

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.example.newvideorecoveryfevery.utils.FileUtils
import com.example.newvideorecoveryfevery.utils.MyConstants
import java.io.File
import java.util.Date
import java.util.Stack
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FevVidDuplicateFilesViewModel(val mode: Int, app: Application) : AndroidViewModel(app) {

    /**
     * Owned by this view model and cancelled in onCleared; launched work starts on the main
     * thread.
     */
    val coroutineScope = CoroutineScope(Dispatchers.Main)
    internal var _scanning = MutableLiveData<Boolean>()
    private var _duplicateData = MutableLiveData<ArrayList<FileModel>>()
    internal var dataList = ArrayList<FileModel>()
    internal var duplicateDataList = ArrayList<FileModel>()
    internal val _scannedText = MutableLiveData<String>()
    internal var _duplicateCount = MutableLiveData<Int>()

    val scanning: LiveData<Boolean>
        get() = _scanning

    val duplicateData: LiveData<ArrayList<FileModel>>
        get() = _duplicateData

    fun getScannedText(): LiveData<String> {
        return _scannedText
    }

    fun getDupCount(): LiveData<Int> {
        return _duplicateCount
    }

    init {
        // Seeds an empty list before scanning starts, so observers receive a non-null value at
        // once.
        _duplicateData.value = ArrayList()
        initFilesScanning()
    }

    private fun initFilesScanning() {
        coroutineScope.launch {
            // Set on the main thread with value; the later reset uses postValue because it runs on
            // an IO thread.
            _scanning.value = true
            withContext(Dispatchers.IO) {

                scanFiles(this)


                _scanning.postValue(false)
            }
        }
    }


    internal suspend fun scanFiles(scope: CoroutineScope) {
        val folders = Stack<String>()
        val roots = FileUtils.getAllDisksRoots()
        if (roots != null) {
            if (roots.size > 0) {
                for (disk in roots) {
                    val info = File(disk).listFiles()
                    if (info != null && info.size > 0) for (file in info) {
                        folders.push(file.absolutePath)
                    }
                }
            }
        }
        // The stack gives an iterative depth-first walk, and checking isActive lets cancellation
        // from onCleared stop it between directories.
        while (!folders.isEmpty() && scope.isActive) {
            val currentDir = folders.pop()
            val folder = File(currentDir)
            // Top-level entries pushed above may be plain files; those are dropped here instead of
            // being tested against mode.
            if (folder.isFile) continue
            val filesList = folder.listFiles()


            if (filesList != null && filesList.isNotEmpty()) {
                for (file in filesList) {
                    if (file.isDirectory) {
                        folders.push(file.absolutePath)
                    } else {
                            if (mode == MyConstants.ItemSelected.VIDEO) {
                                if (FileUtils.isVideo(file.absolutePath)) {
                                    dataList.add(
                                        FileModel(
                                            file.absolutePath, file.length()
                                        )
                                    )
                                }
                            }
                            if (mode == MyConstants.ItemSelected.DOCUMENT) {
                                if (FileUtils.isDOCS(file.absolutePath)) {
                                    dataList.add(
                                        FileModel(
                                            file.absolutePath, file.length()
                                        )
                                    )
                                }
                            }

                    }
                }
            }
        }

        // FileModel is a data class, so a file returned for several entries is kept once when its
        // path and size match.
        val duplicates= HashSet<FileModel>()
        if (dataList.size>0)
        {
            sortList(dataList)

            withContext(Dispatchers.IO)
            {
                val time = Date().time
                dataList.forEachIndexed { index, fileModel ->
                    if (!duplicateDataList.contains(fileModel)){
                        duplicates.addAll(FileUtils.getIdenticalFiles(fileModel, dataList))
                    }
                    // Posted once per entry, so the count climbs as the loop runs; for 10 files
                    // the text runs from "1/10 files Scanned" to "10/10 files Scanned".
                    _duplicateCount.postValue(duplicates.size)
                    println("duplicate size: ${duplicates.size}")
                    _scannedText.postValue("${index + 1}/${dataList.size} files Scanned")

                }
                println("isSame: timeTaken : ${(Date().time - time) / 1000}")
            }
        }

        // The results are copied into the list the view model keeps, and the same list instance is
        // what observers receive.
        duplicateDataList.addAll(duplicates)
        sortList(duplicateDataList)
        _duplicateData.postValue(duplicateDataList)




    }

    // Sorts files by size, largest first
    private suspend fun sortList(dataList: ArrayList<FileModel>)
    {
        // Swapping the lambda parameter names reverses the order: comparing sizes 5 and 9 yields
        // 9.compareTo(5) = 1, which places 5 after 9.
        dataList.sortWith {o2, o1 ->
            o1.size.compareTo(o2.size)
        }
    }

    /**
     * Position indexes duplicateDataList, so it must come from the list last published; the file
     * is removed from disk only if it still exists.
     */
    fun delete(position: Int)
    {
        val fileModel = duplicateDataList.get(position)
        val file = File(fileModel.path)
        if (file.exists()){
            file.delete()
        }
        duplicateDataList.removeAt(position)
        // Uses value rather than postValue, so delete must be called on the main thread.
        _duplicateData.value=duplicateDataList

    }

    override fun onCleared() {
        // Cancelling here makes isActive false inside scanFiles, ending the folder walk.
        coroutineScope.cancel()
        super.onCleared()
    }


}
