/*
 * Shows recovered files in one of two layouts, chosen from the FILE_TYPE extra. For DOCUMENT, a
 * single document fragment goes into a frame container. For any other value, a tab strip is bound
 * to a pager fed by FevVidRestoredFilesFragmentAdapter. Both the back button and system back go
 * through MyInterstitial, which either shows an ad or records an interaction and finishes.
 */
package com.example.newvideorecoveryfevery.activities

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.example.newvideorecoveryfevery.R
import com.example.newvideorecoveryfevery.adapter.FevVidRestoredFilesFragmentAdapter
import com.example.newvideorecoveryfevery.fragment.FevVidRecoveredDocumentFragment
import com.example.newvideorecoveryfevery.utils.MyConstants
import com.example.newvideorecoveryfevery.utils.MyInterstitial
import com.google.android.material.tabs.TabLayout

class FevVidRecoveredFilesActivity : AppCompatActivity() {
    /**
     * This is overwritten in onCreate, and a missing extra keeps VIDEO, which selects the pager
     * layout.
     */
    private var type = MyConstants.ItemSelected.VIDEO
    lateinit var btnBack: ImageView
    lateinit var tv_heading: TextView
    lateinit var docFragmentContainer: FrameLayout
    lateinit var llOthers: LinearLayout

    /**
     * viewPager and tabLayout are assigned only in showOtherRecovered, so in the document layout
     * they stay uninitialised and reading them would throw.
     */
    lateinit var viewPager: ViewPager
    lateinit var tabLayout: TabLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recovered_files)
        // 2 = documents, anything else = the other recovered file types
        type = intent.getIntExtra("FILE_TYPE", MyConstants.ItemSelected.VIDEO)



        tv_heading = findViewById(R.id.tv_heading)
        docFragmentContainer = findViewById(R.id.docFragmentContainer)
        llOthers = findViewById(R.id.llOthers)
        btnBack = findViewById(R.id.btnBack)

        btnBack.setOnClickListener {
            // The ad is shown only when one is loaded and the interaction count is reported met;
            // otherwise this press is counted and the screen closes directly.
            if (!MyInterstitial.isAdNull() && MyInterstitial.isInteractionCompeted()) {
                MyInterstitial.showInterstitialAd(this@FevVidRecoveredFilesActivity, btnBack, true)
            } else {
                MyInterstitial.addInteraction()
                finish()
            }
        }

        if (type == MyConstants.ItemSelected.DOCUMENT) {
            docFragmentContainer.visibility = View.VISIBLE
            llOthers.visibility = View.GONE
            showRecoveredDocuments()
        } else {
            docFragmentContainer.visibility = View.GONE
            llOthers.visibility = View.VISIBLE
            showOtherRecovered()
        }

    }

    private fun clearBackStack() {
        // Pops entries one at a time with immediate execution and logs any exception instead of
        // propagating it.
        for (i in (supportFragmentManager.backStackEntryCount downTo 0)) {
            try {
                supportFragmentManager.popBackStackImmediate()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun showRecoveredDocuments() {
        tv_heading.text = "Recovered DOCS"
        val fragmentManager = this.supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        transaction.add(
            R.id.docFragmentContainer,
            FevVidRecoveredDocumentFragment(),
            "DOCUMENTS_FRAGMENT"
        )
        // The add is staged but not yet committed here, so it is not among the entries this
        // clearing pops.
        clearBackStack()
        transaction.commit()
    }

    fun showOtherRecovered() {
        viewPager = findViewById(R.id.viewPager)
        tabLayout = findViewById(R.id.tabLayout)

        var restoredFilesFragmentAdapter =
            FevVidRestoredFilesFragmentAdapter(supportFragmentManager)
        viewPager.adapter = restoredFilesFragmentAdapter

        // Tabs are built from the adapter's pages, so their labels come from its page titles.
        tabLayout.setupWithViewPager(viewPager)

        viewPager.currentItem = 0
    }

    override fun onBackPressed() {
      // System back goes through the button handler so that it gets the same ad-or-finish logic.
      btnBack.performClick()
    }
}
