/*
 * Lists duplicate videos or documents found by a view model and lets the user play or view,
 * inspect, or delete each one. onCreate reads FILE_TYPE, builds the view model through a factory
 * that receives that type, and then runs initData, setMode and addObservers in that order. The
 * observers rely on the adapter created in initData and the dialog created at the start of
 * addObservers. A scanning flag shows a non-cancellable dialog whose Stop button cancels the view
 * model's coroutine scope. The latest duplicate list is kept locally so that popup actions can
 * turn a row position into a file.
 */
package com.example.newvideorecoveryfevery.activities

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.PopupMenu
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider

import com.example.newvideorecoveryfevery.R
import com.example.newvideorecoveryfevery.adapter.LargeAndDupAdapter
import com.example.newvideorecoveryfevery.adapter.LargeDupCallbacks
import com.example.newvideorecoveryfevery.databinding.ActivityDuplicateFilesBinding
import com.example.newvideorecoveryfevery.model.FevVidDuplicateFilesViewModel
import com.example.newvideorecoveryfevery.model.FileModel
import com.example.newvideorecoveryfevery.utils.FevVidDuplicateViewModelFactory
import com.example.newvideorecoveryfevery.utils.MyConstants

import kotlinx.coroutines.cancel

import java.io.File

/**
 * Passes itself to LargeAndDupAdapter as its LargeDupCallbacks in initData, which is how row taps
 * reach onClick.
 */
class FevVidDuplicateFilesActivity : AppCompatActivity(), LargeDupCallbacks {
    private lateinit var mBinding: ActivityDuplicateFilesBinding
    private lateinit var mViewModel: FevVidDuplicateFilesViewModel
    private lateinit var adapter: LargeAndDupAdapter
    /**
     * Holds the last non-null list from the view model. Positions passed to viewItem,
     * showFileInfoDialog and showDeleteImageDialog index into it, and it stays empty until the
     * first emission.
     */
    private lateinit var duplicateData: ArrayList<FileModel>
    private lateinit var dialog: Dialog
    /**
     * Defaults to VIDEO until onCreate replaces it with the intent extra.
     */
    private var type: Int = MyConstants.ItemSelected.VIDEO

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_duplicate_files)

        mBinding = DataBindingUtil.setContentView(
            this,
            R.layout.activity_duplicate_files
        )
        mBinding.btnBack.setOnClickListener {
            finish()
        }




        // Falls back to VIDEO when the extra is missing; any other value is passed through
        // unchanged to the factory and adapter.
        type = intent.getIntExtra("FILE_TYPE", MyConstants.ItemSelected.VIDEO)

        // ViewModelProvider returns the same view model for this activity across configuration
        // changes, so the factory only builds it once.
        val factory = FevVidDuplicateViewModelFactory(type, application)
        mViewModel = ViewModelProvider(this, factory)[FevVidDuplicateFilesViewModel::class.java]

        initData()
        setMode()
        addObservers()
    }

    private fun initData() {
        // Marking the TextView selected lets marquee scrolling run, if the layout sets that
        // ellipsize mode.
        mBinding.progressText.isSelected = true
        duplicateData = arrayListOf()
        adapter = LargeAndDupAdapter(type, this)
        val itemRV = mBinding.recyclerView
        with(itemRV) {
            // The qualified this is needed because inside with, a bare adapter would refer to the
            // RecyclerView's own adapter property.
            adapter = this@FevVidDuplicateFilesActivity.adapter
        }

        mBinding.btnBack.setOnClickListener { onBackPressed() }

        // There is no else branch, so other types keep the heading text from the layout.
        when (type) {
            MyConstants.ItemSelected.VIDEO -> mBinding.txtHeading.text = "Duplicate Videos"
            MyConstants.ItemSelected.DOCUMENT -> mBinding.txtHeading.text = "Duplicate Documents"
        }

    }

    private fun setMode() {
        // Loads the animation from the asset named document_search.json, whatever the file type.
        mBinding.lavProgressbar.setAnimation("document_search.json")
    }

    private fun addObservers() {
        dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Because the dialog is not cancellable, back presses and outside touches leave it open;
        // only Stop or a false scanning value closes it.
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dup_large_scanning_dialog)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        val btnStop = dialog.findViewById<Button>(R.id.btnStop)
        btnStop.setOnClickListener {
            // Cancelling the scope cancels its Job, so every coroutine running in that scope is
            // stopped.
            mViewModel.coroutineScope.cancel()
            dialog.cancel()
        }

        // Null values are ignored. True shows the dialog. False hides it and shows the empty
        // message when the current list is null or empty.
        mViewModel.scanning.observe(this) {
            if (it != null) {
                if (it)
                    dialog.show()
                else {
                    dialog.dismiss()
                    // Reads the list's value at the moment scanning turns false rather than
                    // waiting for its own observer.
                    if (mViewModel.duplicateData.value.isNullOrEmpty())
                        mBinding.noFilesTextView.visibility = View.VISIBLE
                    else
                        mBinding.noFilesTextView.visibility = View.GONE
                }
            }
        }


        mViewModel.duplicateData.observe(this) {
            if (it != null) {
                // Keeps the same list that the adapter receives, so popup positions line up with
                // the rows shown.
                duplicateData = it
                adapter.submitList(duplicateData)
            }
        }



        mViewModel.getDupCount().observe(this) {
            if (it != null)
                // A count of 3, for example, shows "3 Duplicate(s) Found".
                mBinding.duplicatesFound.text = "$it Duplicate(s) Found"
        }


        mViewModel.getScannedText().observe(this) {
            // Unlike the other observers there is no null check, so a null value clears the status
            // text.
            mBinding.statusTextView.text = it
        }

    }


    /**
     * Builds a new popup for each tap. The view item is retitled "Play" only for videos; otherwise
     * it keeps the menu's own title.
     */
    override fun onClick(position: Int, view: View) {
        val popup = PopupMenu(this, view)
        popup.inflate(R.menu.popup)
        val play = popup.menu.findItem(R.id.nav_popup_view)
        if (type == MyConstants.ItemSelected.VIDEO)
            play.title = "Play"

        popup.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.nav_popup_view -> viewItem(position)
                R.id.nav_popup_info -> showFileInfoDialog(position)
                R.id.nav_popup_delete -> showDeleteImageDialog(position)
            }
            // Returning true marks the menu click as handled.
            true
        }
        popup.show()

    }

    private fun viewItem(position: Int) {
        val path = duplicateData[position].path
        try {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            val file = File(path)
            // The authority is the package name plus ".provider" and must match a declared
            // FileProvider; for package a.b it is a.b.provider.
            val fileURI: Uri = FileProvider.getUriForFile(
                this.baseContext,
                this.applicationContext.packageName + ".provider",
                file
            )

            // For types other than VIDEO and DOCUMENT, the intent is sent without data or a MIME
            // type.
            when (type) {
                MyConstants.ItemSelected.VIDEO -> intent.setDataAndType(fileURI, "video/*")
                MyConstants.ItemSelected.DOCUMENT -> intent.setDataAndType(fileURI, "application/*")
            }

            // Gives the receiving app temporary read access to the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this, "Sorry, We Can't open this file", Toast.LENGTH_SHORT).show()
        }
    }

    private fun showFileInfoDialog(position: Int) {
        val duplicate = duplicateData[position]
        val path = duplicate.path
        // Turns the byte count into a short human-readable size for the device's locale.
        val size = android.text.format.Formatter.formatShortFileSize(this, duplicate.size)
        // The name is the text after the last '/', so "/x/y/b.mp4" gives "b.mp4". A path with no
        // '/' gives -1 here, and the whole path is used.
        val index = path.lastIndexOf("/")
        val name = path.substring(index + 1)
        val message = "NAME:: $name" + "\nLOCATION:: $path" + "\nSIZE:: $size"

        val builder = AlertDialog.Builder(this)
        builder
            .setTitle("Details")
            .setMessage(message)
            .setPositiveButton("ClOSE", null)
            .show()
    }

    private fun showDeleteImageDialog(position: Int) {
        val builder = AlertDialog.Builder(this)

        builder
            .setTitle("Delete Permanently")
            .setMessage("This file will be deleted permanently and cannot be recovered.Are you sure?")
            .setPositiveButton("Delete") { _, _ ->
                mViewModel.delete(position)
                // After the view model deletes the entry at that position, the adapter is told
                // that just that one row was removed.
                adapter.notifyItemRemoved(position)
            }
            .setNegativeButton("Cancel", null)
            .show()
    }
}
