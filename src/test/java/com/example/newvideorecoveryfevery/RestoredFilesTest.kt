/*
 * Robolectric tests of the restored-files screens opened from FevVidSelectionActivity. Each test
 * writes files under "Video Recovery (Fevery)/<type>/" in external storage, clicks a main-screen
 * button, and builds the activity that click started. It then settles the main looper and finds
 * each list page by its fragment class's simple name. Tapping the first card must send a view
 * intent with a content URI and MIME type. The tests also cover deleting after a long press, the
 * empty-state layout, and the toast shown when no app can open the file.
 */
package com.example.newvideorecoveryfevery

import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.example.newvideorecoveryfevery.activities.FevVidSelectionActivity
import com.google.android.material.tabs.TabLayout
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RestoredFilesTest {
    // FileProvider caches its roots statically; external storage is a new dir each test
    @Before
    fun clearProviderCache() =
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()

    /**
     * Writes a one-character file, creating missing folders first. Files must exist before
     * openFrom. The second test writes its document and then opens the screen again instead of
     * reusing the first one.
     */
    private fun restore(dir: String, name: String) =
        File(Environment.getExternalStorageDirectory(), "Video Recovery (Fevery)/$dir/$name").apply { parentFile!!.mkdirs(); writeText("x") }

    /**
     * Advances the simulated clock by one second and runs the main-looper tasks due by then, so
     * tab switches and list updates finish. Unlike waitUntil, it doesn't wait for background
     * threads in real time.
     */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /**
     * Throws ClassCastException if the activity that was started is not a FragmentActivity. It
     * also fails if the button starts no activity.
     */
    private fun openFrom(button: Int): FragmentActivity {
        val main = Robolectric.buildActivity(FevVidSelectionActivity::class.java).setup().get()
        main.findViewById<View>(button).performClick()
        return (startedBy(main) as FragmentActivity).also { settle() }
    }

    // the page of the fragment named `name`
    private fun page(screen: FragmentActivity, name: String) =
        screen.supportFragmentManager.fragments.first { it.javaClass.simpleName == name }.requireView()

    /**
     * Position 0 must already be laid out, or the !! throws. nextStartedActivity takes the intent
     * off the shadow's queue, so each tap is read once.
     */
    private fun tapFirst(screen: Activity, page: View): Intent {
        val rv = page.findViewById<RecyclerView>(R.id.recoveredRV)
        rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.card_view).performClick()
        return shadowOf(screen).nextStartedActivity
    }

    private fun uri(f: File) = "content://com.example.newvideorecoveryfevery.provider/external_files/Video%20Recovery%20(Fevery)/${f.parentFile!!.name}/${f.name}"

    @Test
    fun mediaTabsListOpenAndDelete() {
        // List order is the tab order. Index i pairs files[i] with names[i] and the i-th MIME
        // type.
        val files = listOf(restore("Images", "cat.jpg"), restore("Videos", "clip.mp4"), restore("Audios", "song.mp3"))
        val screen = openFrom(R.id.btnRestoredMedia)
        val tabs = screen.findViewById<TabLayout>(R.id.tabLayout)
        val names = listOf("Images", "Videos", "Audios")
        assertEquals(names, (0..2).map { tabs.getTabAt(it)!!.text.toString() })
        for ((i, type) in listOf("image/*", "video/*", "audio/*").withIndex()) {
            tabs.getTabAt(i)!!.select(); settle()
            // Builds names such as FevVidRecoveredImagesFragment from the tab title. The document
            // page checked later is named in the singular, FevVidRecoveredDocumentFragment.
            val page = page(screen, "FevVidRecovered${names[i]}Fragment")
            assertEquals(files[i].name, page.findViewById<TextView>(R.id.tv_file_name).text.toString())
            val open = tapFirst(screen, page)
            assertEquals(Intent.ACTION_VIEW, open.action)
            assertEquals(uri(files[i]), open.data.toString())
            assertEquals(type, open.type)
        }
        // audio tab: long press shows delete, yes removes the file
        val page = page(screen, "FevVidRecoveredAudiosFragment")
        val rv = page.findViewById<RecyclerView>(R.id.recoveredRV)
        // A long press on the first audio row should reveal that row's delete icon. The holder is
        // looked up again after settling.
        rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.card_view).performLongClick(); settle()
        val delete = rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.deleteItem)
        assertEquals(View.VISIBLE, delete.visibility)
        delete.performClick()
        // The latest dialog is the confirmation opened by the delete icon, and txtYes confirms it.
        // The next three asserts expect the file gone from disk, the adapter empty, and the
        // no-data layout shown.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.txtYes).performClick(); settle()
        assertFalse(files[2].exists())
        assertEquals(0, rv.adapter!!.itemCount)
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.noDataLayout).visibility)
    }

    @Test
    fun documentsAloneEmptyThenOpen() {
        var screen = openFrom(R.id.btnRestoredDocuments)
        // When opened from the documents button, the llOthers section is hidden.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.llOthers).visibility)
        var page = page(screen, "FevVidRecoveredDocumentFragment")
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.noDataLayout).visibility)
        assertEquals("You haven't Restored any Document Yet", page.findViewById<TextView>(R.id.txtNoData).text.toString())

        val doc = restore("Documents", "report.pdf")
        screen = openFrom(R.id.btnRestoredDocuments)
        page = page(screen, "FevVidRecoveredDocumentFragment")
        assertEquals(View.GONE, page.findViewById<View>(R.id.noDataLayout).visibility)
        val open = tapFirst(screen, page)
        assertEquals(uri(doc), open.data.toString())
        // The intent lists application/pdf among its EXTRA_MIME_TYPES. resolveType must also give
        // that type.
        assertNotNull(open.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)!!.find { it == "application/pdf" })
        assertEquals("application/pdf", open.resolveType(screen))

        // no app to view it: the screen says so and stays
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        page.findViewById<RecyclerView>(R.id.recoveredRV).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.card_view).performClick()
        assertEquals("Sorry, We Can't open this file", ShadowToast.getTextOfLatestToast())
    }
}
