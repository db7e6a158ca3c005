/*
 * Tests of the large-file screen against a fixed storage tree that is written before each test.
 * Each test starts LargeFilesActivity with a FILE_TYPE; the asserted lists show 1 for videos, 2
 * for documents, 3 for images and 4 for audio. It then reads file names from the laid-out rows.
 * The checks cover largest-first order, checkbox selection, the delete confirmation dialog, which
 * files remain on disk, and the no-file dialog.
 */
package com.example.newvideorecoveryfevery

import android.content.Intent
import android.graphics.Bitmap
import android.os.Environment
import android.os.Looper
import android.text.format.Formatter
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.example.newvideorecoveryfevery.activities.LargeFilesActivity
import com.example.newvideorecoveryfevery.utils.MyInterstitial
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBitmapFactory
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LargeFilesTest {
    private val root = Environment.getExternalStorageDirectory()

    @Before
    fun storage() {
        // A loaded interstitial waits for interactionLimit interactions, so Int.MAX_VALUE keeps
        // ads out of every screen action here.
        MyInterstitial.interactionLimit(Int.MAX_VALUE)
        // With invalid image data disallowed, the shadow BitmapFactory decodes only real images,
        // so only the two PNGs below count as pictures.
        ShadowBitmapFactory.setAllowInvalidImageData(false)
        // Sizes are byte counts of zeros. Among the videos, the expected order is big 3000, mid
        // 2000, small 1000, tiny 500. The larger .cache/h.mp4 (5000) is not expected in the list,
        // and other.bin (9000) belongs to no type.
        mapOf("DCIM/mid.mkv" to 2000, "Movies/big.mp4" to 3000, "DCIM/small.3gp" to 1000, "Download/tiny.avi" to 500,
            "Documents/a.pdf" to 4000, "Download/b.txt" to 100, "Music/s.mp3" to 2500, "Music/t.wav" to 900,
            "Download/other.bin" to 9000, ".cache/h.mp4" to 5000).forEach { (path, size) ->
            File(root, path).apply { parentFile!!.mkdirs() }.writeBytes(ByteArray(size))
        }
        // p2 is 200x200 and p1 is 4x4, so p2's PNG is larger and is listed first.
        for ((name, side) in mapOf("Pictures/p1.png" to 4, "Pictures/p2.png" to 200)) File(root, name).apply { parentFile!!.mkdirs() }.outputStream()
            .use { Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun start(type: Int) = Robolectric.buildActivity(LargeFilesActivity::class.java,
        Intent().putExtra("FILE_TYPE", type)).setup().get()

    // the names listed once the result shows, 10 s after the start
    private fun listed(vararg screens: LargeFilesActivity): List<List<String>> {
        // The adapter is set once the result arrives; advancing the clock a second lets the rows
        // lay out. Names are read from view holders, so every row of sortedList must fit on
        // screen.
        waitUntil { screens.all { it.adapter != null } }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return screens.map { a -> a.sortedList.indices.map { text(a, it, R.id.nameOfFile) } }
    }

    private fun item(a: LargeFilesActivity, i: Int) = a.recyclerView!!.findViewHolderForAdapterPosition(i)!!.itemView

    private fun text(a: LargeFilesActivity, i: Int, id: Int) = item(a, i).findViewById<TextView>(id).text.toString()

    /**
     * Opens the delete dialog and taps the given button; either button must close the dialog.
     */
    private fun confirm(a: LargeFilesActivity, button: Int) {
        a.btnDelete!!.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(button).performClick()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    /**
     * The order matches the sorted list, from largest to smallest, so the expected booleans line
     * up with row positions.
     */
    private fun videosLeft() = listOf("Movies/big.mp4", "DCIM/mid.mkv", "DCIM/small.3gp", "Download/tiny.avi").map { File(root, it).exists() }

    @Test
    fun listsVideosLargestFirstAndDeletesTheCheckedOnes() {
        val a = start(1)
        assertEquals(listOf("big.mp4", "mid.mkv", "small.3gp", "tiny.avi"), listed(a)[0])
        assertEquals(File(root, "Movies/big.mp4").path, text(a, 0, R.id.pathOfFIle))
        assertEquals(Formatter.formatShortFileSize(a, 3000), text(a, 0, R.id.sizeOfFile))
        assertEquals(View.GONE, a.btnDelete!!.visibility)
        // Rows 0 and 2 are big.mp4 and small.3gp. The delete button stays hidden until something
        // is checked.
        for (i in listOf(0, 2)) item(a, i).findViewById<CheckBox>(R.id.checkBox).performClick()
        assertEquals(View.VISIBLE, a.btnDelete!!.visibility)
        // Cancel must leave all four entries; OK then removes the two checked files from both the
        // list and the disk.
        confirm(a, R.id.txtCancel)
        assertEquals(4, a.sortedList.size)
        confirm(a, R.id.txtOk)
        assertEquals(listOf("mid.mkv", "tiny.avi"), a.sortedList.map { it.name })
        assertEquals(listOf(false, true, false, true), videosLeft())
    }

    @Test
    fun aSecondDeleteRemovesOnlyTheNewlyCheckedFile() {
        val a = start(1)
        listed(a)
        item(a, 0).findViewById<CheckBox>(R.id.checkBox).performClick()
        confirm(a, R.id.txtOk)
        assertEquals(View.GONE, a.btnDelete!!.visibility)
        // After the first delete the list is mid, small, tiny, so row 1 is small.3gp. Only it may
        // go, which shows big.mp4's earlier check is not carried over.
        item(a, 1).findViewById<CheckBox>(R.id.checkBox).performClick()
        confirm(a, R.id.txtOk)
        assertEquals(listOf("mid.mkv", "tiny.avi"), a.sortedList.map { it.name })
        assertEquals(listOf(false, true, false, true), videosLeft())
    }

    @Test
    fun aRecycledRowShowsTheSelectionOfTheFileItNowHolds() {
        // The 20 clips are 399 down to 380 bytes, all below tiny.avi's 500. They sort after the
        // four videos, which leaves big.mp4 at row 0 and gives enough rows to scroll.
        for (i in 1..20) File(root, "Clips/c$i.mp4").apply { parentFile!!.mkdirs() }.writeBytes(ByteArray(400 - i))
        val a = start(1)
        waitUntil { a.adapter != null }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val box = item(a, 0).findViewById<CheckBox>(R.id.checkBox)
        box.performClick()
        // scroll on until the checked row's view holds another file
        val rv = a.recyclerView!!
        // Gives the adapter position that box's view holder is bound to now, or 0 when the box is
        // not in any holder.
        val holds = { rv.findContainingViewHolder(box)?.bindingAdapterPosition ?: 0 }
        // Scrolls at most 60 steps of 30 px, stopping once the checked box's view has been rebound
        // to a later file.
        repeat(60) { if (holds() <= 0) { rv.scrollBy(0, 30); shadowOf(Looper.getMainLooper()).idle() } }
        assertTrue(holds() > 0)
        assertFalse(box.isChecked)
        rv.scrollToPosition(0)
        shadowOf(Looper.getMainLooper()).idle()
        // The check state belongs to the file, not the view: the rebound box is clear, while row 0
        // shows checked again and is the only file deleted.
        assertTrue(item(a, 0).findViewById<CheckBox>(R.id.checkBox).isChecked)
        confirm(a, R.id.txtOk)
        assertEquals(listOf(false, true, true, true), videosLeft())
    }

    @Test
    fun leavingTheScreenAndComingBackKeepsTheList() {
        val screen = Robolectric.buildActivity(LargeFilesActivity::class.java, Intent().putExtra("FILE_TYPE", 1)).setup()
        val names = listed(screen.get())[0]
        // The activity is stopped and restarted, not recreated, and the names must come back
        // unchanged.
        screen.pause().stop().restart().start().resume()
        assertEquals(names, listed(screen.get())[0])
    }

    @Test
    fun eachTypeListsOnlyItsKind() {
        // Documents are a.pdf (4000) then b.txt (100), images p2 then p1, and audio s.mp3 (2500)
        // then t.wav (900). other.bin appears in none of them.
        assertEquals(listOf(listOf("a.pdf", "b.txt"), listOf("p2.png", "p1.png"), listOf("s.mp3", "t.wav")),
            listed(start(2), start(3), start(4)))
    }

    @Test
    fun noFilesOfTheKindSaysSo() {
        // Removing everything under storage leaves no audio, so the screen's dialog must show its
        // no-file view.
        root.listFiles()!!.forEach { it.deleteRecursively() }
        val a = start(4)
        waitUntil { a.dialog.isShowing }
        assertEquals(View.VISIBLE, a.dialog.findViewById<View>(R.id.ly_no_file_found).visibility)
    }
}
