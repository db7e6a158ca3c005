/*
 * Tests of the recovery flow over a fixed storage tree written before each test. The flow runs
 * from the quick or deep scan choice to the folder list with its per-folder counts, then to a
 * folder's files and the restore. Restored files land in "Video Recovery (Fevery)/<type>" under
 * the storage root and are compared byte for byte with their sources. The tests also cover a file
 * that fails to copy, the audio entry point, empty storage, and an interstitial before the folder
 * list.
 */
package com.example.newvideorecoveryfevery

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.newvideorecoveryfevery.activities.FevVidFoldersActivity
import com.example.newvideorecoveryfevery.activities.FevVidScannedFilesActivity
import com.example.newvideorecoveryfevery.activities.MediaSelectionActivity
import com.example.newvideorecoveryfevery.activities.QuickDeepSelectionActivity
import com.example.newvideorecoveryfevery.model.FevVidFoldersModelClass
import com.example.newvideorecoveryfevery.utils.MyInterstitial
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.rewarded.RewardedAd
import java.io.File
import java.nio.file.Files
import java.time.Duration
import org.junit.Assert.assertEquals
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
class RecoverFilesTest {
    private val root = Environment.getExternalStorageDirectory()

    private fun put(path: String) = File(root, path).apply {
        parentFile!!.mkdirs()
        // PNGs are real 4x4 images so they decode while invalid image data is disallowed. Other
        // files hold text naming their own path, so every file's bytes differ.
        if (path.endsWith(".png")) outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        else writeText("data of $path")
    }

    @Before
    fun storage() {
        MyInterstitial.interactionLimit(Int.MAX_VALUE)
        // With no rewarded ad loading, the deep scan test's Watch tap must still lead to the
        // folder list.
        RewardedAd.fillNextLoad = false
        ShadowBitmapFactory.setAllowInvalidImageData(false)
        // The tree is: Camera with three videos and a PNG, Movies with one video and a PDF,
        // Documents with two files, Music with two audios, Pictures with two PNGs, and a hidden
        // folder with one of each kind.
        listOf("DCIM/Camera/v1.mp4", "DCIM/Camera/v2.mkv", "DCIM/Camera/v3.3gp", "DCIM/Camera/p1.png",
            "Movies/m1.avi", "Movies/notes.pdf", "Documents/d1.docx", "Documents/d2.txt",
            "Music/s1.mp3", "Music/s2.wav", "Pictures/p2.png", "Pictures/p3.png",
            ".hidden/h1.mp4", ".hidden/h2.png", ".hidden/h3.mp3").forEach { put(it) }
    }

    /**
     * performClick returns true only when a click listener is set, so this also asserts the button
     * is wired.
     */
    private fun click(a: Activity, id: Int) = assertTrue(a.findViewById<View>(id).performClick())

    private fun rv(a: Activity, id: Int) = a.findViewById<RecyclerView>(id)
        .also { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) }

    // folder name -> count shown on its card, once the scan is over
    private fun folders(a: FevVidFoldersActivity, n: Int): Map<String, String> {
        // Waits for at least n folders, then sleeps and idles ten times so late scan results and
        // their UI updates land before the counts are read.
        waitUntil { a.folderList.size >= n }
        repeat(10) { Thread.sleep(30); shadowOf(Looper.getMainLooper()).idle() }
        val list = rv(a, R.id.foldersRV)
        return a.folderList.indices.associate { i ->
            a.folderList[i].folderType to list.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<TextView>(R.id.tv_items_count).text.toString()
        }
    }

    private fun openFolder(a: FevVidFoldersActivity, name: String): FevVidScannedFilesActivity {
        // An unknown name gives -1, so no view holder is found and the !! throws.
        val i = a.folderList.indexOfFirst { it.folderType == name }
        rv(a, R.id.foldersRV).findViewHolderForAdapterPosition(i)!!.itemView.performClick()
        return startedBy(a) as FevVidScannedFilesActivity
    }

    // taps the cards of the named files, restores, returns the count the dialog shows
    private fun restore(a: FevVidScannedFilesActivity, vararg names: String): String {
        for (name in names) {
            val i = a.listOfVideos.indexOfFirst { File(it.path).name == name }
            // Each tap on a file's card selects it, and the restore button must then be visible.
            rv(a, R.id.scannedRV).findViewHolderForAdapterPosition(i)!!.itemView.findViewById<View>(R.id.card_view).performClick()
        }
        assertEquals(View.VISIBLE, a.btnRestoreFiles.visibility)
        a.btnRestoreFiles.performClick()
        // Waits until the restore result dialog exists; its count is the number of files restored.
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_scanned_files_count) != null }
        return ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_scanned_files_count).text.toString()
    }

    /**
     * Maps each restored file's name to its bytes. listFiles!! throws if the type folder was never
     * created.
     */
    private fun restored(type: String) = File(root, "Video Recovery (Fevery)/$type").listFiles()!!
        .associate { it.name to it.readBytes().toList() }

    /**
     * Keyed by file name like restored, so the two maps compare directly.
     */
    private fun original(vararg paths: String) = paths.associate { File(it).name to File(root, it).readBytes().toList() }

    @Test
    fun quickScanListsVisibleVideoFoldersAndRestoresTheSelectedFiles() {
        val quickDeep = Robolectric.buildActivity(QuickDeepSelectionActivity::class.java,
            Intent().putExtra("FILE_TYPE", 1)).setup().get()
        click(quickDeep, R.id.btnQuickScan)
        val folders = startedBy(quickDeep) as FevVidFoldersActivity
        // The quick video scan counts 3 in Camera (the PNG is left out) and 1 in Movies (the PDF
        // is left out). The hidden folder is absent.
        assertEquals(mapOf("Camera" to "3", "Movies" to "1"), folders(folders, 2))
        val files = openFolder(folders, "Camera")
        assertEquals("2", restore(files, "v1.mp4", "v3.3gp"))
        assertEquals(original("DCIM/Camera/v1.mp4", "DCIM/Camera/v3.3gp"), restored("Videos"))
        // Restored files leave the list, so only the unselected v2.mkv remains.
        assertEquals(listOf("v2.mkv"), files.listOfVideos.map { File(it.path).name })
    }

    @Test
    fun aFileThatFailsToCopyStaysListedAndNoFileIsLeftOpen() {
        val camera = listOf("v1.mp4", "v2.mkv", "v3.3gp").map { File(root, "DCIM/Camera/$it").path }
        val files = Robolectric.buildActivity(FevVidScannedFilesActivity::class.java, Intent().putExtra("FILE_TYPE", 1)
            .putExtra("FOLDER", FevVidFoldersModelClass("Camera", 3, ArrayList(camera)))).setup().get()
        // Deleting v2.mkv after the screen lists it makes its copy fail. Two of the three files
        // are restored, and v2.mkv stays listed.
        File(camera[1]).delete()
        assertEquals("2", restore(files, "v1.mp4", "v2.mkv", "v3.3gp"))
        assertEquals(listOf("v2.mkv"), files.listOfVideos.map { File(it.path).name })
        // Reads the targets of the process's open descriptors; none may still point into the
        // storage tree after the restore.
        val open = File("/proc/self/fd").listFiles()!!.mapNotNull { runCatching { Files.readSymbolicLink(it.toPath()).toString() }.getOrNull() }
        assertTrue(open.toString(), open.none { it.startsWith(root.path) })
    }

    @Test
    fun deepScanAddsHiddenFoldersAndOnlyCountsImages() {
        val quickDeep = Robolectric.buildActivity(QuickDeepSelectionActivity::class.java,
            Intent().putExtra("FILE_TYPE", 3)).setup().get()
        click(quickDeep, R.id.btnDeepScan)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.txtWatch).performClick()
        val folders = startedBy(quickDeep) as FevVidFoldersActivity
        // The deep image scan adds the hidden folder and counts only PNGs: Camera 1, Pictures 2,
        // hidden 1.
        assertEquals(mapOf("Camera" to "1", "Pictures" to "2", ".hidden" to "1"), folders(folders, 3))
    }

    @Test
    fun audioButtonScansAndRestoresAudios() {
        val media = Robolectric.buildActivity(MediaSelectionActivity::class.java).setup().get()
        click(media, R.id.btnAudioRecovery)
        val quickDeep = startedBy(media)
        click(quickDeep, R.id.btnQuickScan)
        val folders = startedBy(quickDeep) as FevVidFoldersActivity
        assertEquals(mapOf("Music" to "2"), folders(folders, 1))
        val files = openFolder(folders, "Music")
        // The audio path carries FILE_TYPE 4 through to the files screen, and restores go to the
        // Audios folder.
        assertEquals(4, files.intent.getIntExtra("FILE_TYPE", 0))
        assertEquals("1", restore(files, "s2.wav"))
        assertEquals(original("Music/s2.wav"), restored("Audios"))
    }

    @Test
    fun emptyStorageShowsNoFileFound() {
        root.listFiles()!!.forEach { it.deleteRecursively() }
        val folders = Robolectric.buildActivity(FevVidFoldersActivity::class.java,
            Intent().putExtra("FILE_TYPE", 1).putExtra("SCANNING_TYPE", 1)).setup().get()
        waitUntil { folders.dialog.isShowing }
        assertEquals(View.VISIBLE, folders.dialog.findViewById<View>(R.id.ly_no_file_found).visibility)
        // With nothing to scan, the dialog swaps its scanning view for the no-file view.
        assertEquals(View.GONE, folders.dialog.findViewById<View>(R.id.ly_scanning).visibility)
    }

    @Test
    fun quickScanGoesOnToTheFoldersAfterAnInterstitial() {
        val quickDeep = Robolectric.buildActivity(QuickDeepSelectionActivity::class.java,
            Intent().putExtra("FILE_TYPE", 2)).setup().get()
        InterstitialAd.fillNextLoad = true
        MyInterstitial.createInterstitialAd(quickDeep, "ad")
        shadowOf(Looper.getMainLooper()).idle()
        // After one ad has loaded, fills stop. A limit of 0 makes the very next action show that
        // ad.
        InterstitialAd.fillNextLoad = false
        MyInterstitial.interactionLimit(0)
        val shown = InterstitialAd.showCount
        click(quickDeep, R.id.btnQuickScan)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(shown + 1, InterstitialAd.showCount)
        val folders = startedBy(quickDeep) as FevVidFoldersActivity
        // The documents scan finds notes.pdf in Movies and two files in Documents, and the folder
        // list opens after the single ad show.
        assertEquals(mapOf("Movies" to "1", "Documents" to "2"), folders(folders, 2))
    }
}
