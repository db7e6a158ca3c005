/*
 * Robolectric tests of the duplicate-file screen. Each test writes small files under the emulated
 * external storage before a scan runs. The first two tests open FevVidDuplicateFilesActivity,
 * either from the main screen's button or directly with a FILE_TYPE extra. They read results
 * through scanned and drive a row's menu through popup. The last test builds the view model alone
 * and checks the order in which its LiveData updates reach the main thread.
 */
package com.example.newvideorecoveryfevery

import android.content.DialogInterface
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.text.format.Formatter
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.example.newvideorecoveryfevery.activities.FevVidDuplicateFilesActivity
import com.example.newvideorecoveryfevery.activities.FevVidSelectionActivity
import com.example.newvideorecoveryfevery.adapter.LargeAndDupAdapter
import com.example.newvideorecoveryfevery.model.FevVidDuplicateFilesViewModel
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu

@RunWith(RobolectricTestRunner::class)
class DuplicateFilesTest {
    /**
     * Creates any missing parent folders first, so nested paths work. It returns the File, so
     * tests can compare its path and check whether it still exists.
     */
    private fun put(path: String, content: String) =
        File(Environment.getExternalStorageDirectory(), path).apply { parentFile!!.mkdirs(); writeText(content) }

    private fun list(a: FevVidDuplicateFilesActivity) = a.findViewById<RecyclerView>(R.id.recycler_view)

    private fun scanned(a: FevVidDuplicateFilesActivity): List<String> {
        val vm = ViewModelProvider(a)[FevVidDuplicateFilesViewModel::class.java]
        val adapter = list(a).adapter as LargeAndDupAdapter
        // Requiring both conditions means the returned paths are the adapter's copy of the
        // finished result, not a list it showed while the scan was still going.
        waitUntil { vm.scanning.value == false && adapter.currentList == vm.duplicateData.value }
        return adapter.currentList.map { it.path }
    }

    // Opens the item's popup and picks the menu entry, as a tap on the item does
    private fun popup(a: FevVidDuplicateFilesActivity, position: Int, item: Int): AlertDialog {
        // The row must be laid out for its view holder to exist, so position has to be on screen;
        // the click opens the popup read on the next line.
        list(a).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(item))
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    @Test
    fun mainScreenFindsDuplicateVideosAndShowsTheirDetails() {
        // Only trip.mp4 and trip copy.mp4 are expected. other.mp4 has the same 10-byte length but
        // one differing byte, short.mkv has another size, and the two identical PDFs are not
        // videos.
        val a = put("Movies/trip.mp4", "VIDEO-ONE-")
        val copy = put("DCIM/Backup/trip copy.mp4", "VIDEO-ONE-")
        put("Movies/other.mp4", "WIDEO-ONE-")
        put("Movies/short.mkv", "VIDEO")
        put("Documents/a.pdf", "VIDEO-ONE-")
        put("Documents/b.pdf", "VIDEO-ONE-")
        val main = Robolectric.buildActivity(FevVidSelectionActivity::class.java).setup().get()
        main.findViewById<View>(R.id.btnDuplicateFiles).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val screen = startedBy(main) as FevVidDuplicateFilesActivity
        assertEquals(setOf(a.path, copy.path), scanned(screen).toSet())
        assertEquals("Duplicate Videos", screen.findViewById<TextView>(R.id.txtHeading).text)
        assertEquals("2 Duplicate(s) Found", screen.findViewById<TextView>(R.id.duplicates_found).text)
        assertEquals(2, list(screen).childCount)
        // The 4/4 counts only the four video files, as the asserted text shows; the PDFs are not
        // part of this scan.
        assertEquals("4/4 files Scanned", screen.findViewById<TextView>(R.id.status_text_view).text)

        // The row is found by path because the set comparison above leaves the order of results
        // open.
        val position = scanned(screen).indexOf(copy.path)
        val info = popup(screen, position, R.id.nav_popup_info)
        // 10 is the byte length of "VIDEO-ONE-", passed through Formatter so the expected text
        // matches the screen's formatting in any locale.
        assertEquals("NAME:: trip copy.mp4\nLOCATION:: ${copy.path}\nSIZE:: ${Formatter.formatShortFileSize(screen, 10)}",
            info.findViewById<TextView>(android.R.id.message)!!.text.toString())
    }

    @Test
    fun deleteRemovesTheChosenDuplicateOnly() {
        // With FILE_TYPE 2, .pdf and .txt files are documents. The two report files pair up, and
        // so do the two notes.txt files. big.pdf, draft.txt and notes v2.txt (same size, last byte
        // differs) stay unique, and the .mp4 copies are left out.
        val files = listOf(
            put("Download/big.pdf", "U".repeat(40)),
            put("Download/report.pdf", "R".repeat(30)),
            put("Work/report (1).pdf", "R".repeat(30)),
            put("Download/notes.txt", "N".repeat(20)),
            put("Work/notes.txt", "N".repeat(20)),
            put("Work/draft.txt", "D".repeat(20)),
            put("Movies/clip.mp4", "N".repeat(20)),
            put("Movies/clip2.mp4", "N".repeat(20)),
            put("Work/notes v2.txt", "N".repeat(19) + "2"))
        val screen = Robolectric.buildActivity(FevVidDuplicateFilesActivity::class.java,
            Intent().putExtra("FILE_TYPE", 2)).setup().get()
        val before = scanned(screen)
        assertEquals(files.slice(1..4).map { it.path }.toSet(), before.toSet())
        assertEquals("Duplicate Documents", screen.findViewById<TextView>(R.id.txtHeading).text)

        // The deleted row is a notes file, so its partner stays listed alone afterwards; the list
        // only drops the deleted entry.
        assertTrue(before[2].contains("notes"))
        val dialog = popup(screen, 2, R.id.nav_popup_delete)
        val delete = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        assertEquals("Delete", delete.text.toString())
        delete.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Only the file at before[2] is gone; each path also serves as the assertion message.
        files.forEach { assertEquals(it.path, it.path != before[2], it.exists()) }
        assertEquals(before - before[2], scanned(screen))
        assertEquals(3, list(screen).childCount)
    }

    @Test
    fun scanEndReachesTheScreenAfterItsDuplicates() {
        put("Movies/a.mp4", "SAME")
        put("Movies/b.mp4", "SAME")
        val vm = FevVidDuplicateFilesViewModel(1, RuntimeEnvironment.getApplication())
        // Runs one queued main-thread task and leaves the paused looper, so LiveData posts from
        // the background scan queue up undelivered.
        shadowOf(Looper.getMainLooper()).runOneTask()
        val end = System.currentTimeMillis() + 20_000
        // Waits up to 20 s for two duplicates, then 200 ms more so the scan's later posts are
        // queued as well.
        while (vm.duplicateDataList.size < 2 && System.currentTimeMillis() < end) Thread.sleep(20)
        Thread.sleep(200)
        val seenAtEnd = ArrayList<List<Any>?>()
        // The observer is attached only now, so idling delivers the queued posts in order. Each
        // time scanning turns false, it records duplicateData. One record holding a non-empty list
        // shows the end-of-scan post arrives after the duplicates.
        vm.scanning.observeForever { if (it == false) seenAtEnd.add(vm.duplicateData.value?.toList()) }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, seenAtEnd.size)
        assertFalse(seenAtEnd[0].isNullOrEmpty())
    }
}
