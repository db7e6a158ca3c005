/*
 * Builds the app's main hub screen, where each tile either shows a loaded interstitial ad or
 * records an interaction and opens another activity, passing a FILE_TYPE extra where the target
 * needs one. onCreate has to run in this order: set the layout, load the banner (API 30+ only) and
 * the native ad, bind the views, wire the drawer through setDrawer, then register back handling
 * and the tile listeners. A back press goes first to a loaded interstitial; if there is none, it
 * closes the drawer and toggles an exit sheet, whose buttons are wired in showBottomSheet. The
 * adSize getter reads adContainerView, so it only works after loadCollapsibleBannerAd has bound
 * that view.
 */
package com.example.newvideorecoveryfevery.activities

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.annas.admobads.NativeManager
import com.example.newvideorecoveryfevery.R
import com.example.newvideorecoveryfevery.annasapkinfowork.APKSelectionActivity
import com.example.newvideorecoveryfevery.annasdeviceinfowork.DeviceInfoSelectionActivity
import com.example.newvideorecoveryfevery.utils.MyAppConfig
import com.example.newvideorecoveryfevery.utils.MyConstants
import com.example.newvideorecoveryfevery.utils.MyInterstitial
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.material.card.MaterialCardView
import com.google.android.material.navigation.NavigationView

class FevVidSelectionActivity : AppCompatActivity() {

    lateinit var navigation: NavigationView
    lateinit var drawer: DrawerLayout
    /**
     * Typed as plain View so any layout widget works; it is also the view handed to MyInterstitial
     * when a back press shows an ad.
     */
    lateinit var  btnBack : View
    private lateinit var  btnDrawer: ImageView

    lateinit var btnVideoScanning : MaterialCardView
    lateinit var btnImageScanning : MaterialCardView
    lateinit var btnDocumentsScanning : ImageView
    lateinit var btnDuplicateFiles : ImageView
    lateinit var btnRestoredMedia : ImageView
    lateinit var btnRestoredDocuments : ImageView
    lateinit var btnMediaScanning : ImageView
    lateinit var btnApkScanning : ImageView
    lateinit var btnDeviceInfo : ImageView
    lateinit var btnGetStorageSpace : ImageView

    /**
     * Assigned only inside loadCollapsibleBannerAd, so below API 30 it is never initialized, and
     * reading it there, for example through adSize, throws UninitializedPropertyAccessException.
     */
    lateinit var adContainerView : FrameLayout
    /**
     * Stays null unless the API 30+ branch in onCreate created the banner.
     */
    private var adview : AdView? = null

    /**
     * Every later use unwraps this with !!, so the layout must contain R.id.ll or back presses and
     * the exit sheet throw.
     */
    var bottomSheet : LinearLayout? = null



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_selection)

        bottomSheet = findViewById(R.id.ll)

        // Gated on API 30 because the adSize getter calls windowManager.currentWindowMetrics,
        // which only exists from that level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            loadCollapsibleBannerAd()
        }

        // The !! throws a NullPointerException if the config instance or its native id is null,
        // before any view is bound.
        NativeManager.showNativeAds(this, MyAppConfig.getInstance()?.realNativeId!!)

        btnVideoScanning = findViewById(R.id.btnVideoScanning)
        btnImageScanning = findViewById(R.id.btnImageScanning)
        btnDocumentsScanning = findViewById(R.id.btnDocumentsScanning)
        btnDuplicateFiles = findViewById(R.id.btnDuplicateFiles)
        btnMediaScanning = findViewById(R.id.btnMediaScanning)
        btnApkScanning = findViewById(R.id.btnApkScanning)
        btnDeviceInfo = findViewById(R.id.btnDeviceInfo)
        btnGetStorageSpace = findViewById(R.id.btnGetStorageSpace)
        btnRestoredDocuments = findViewById(R.id.btnRestoredDocuments)
        btnRestoredMedia = findViewById(R.id.btnRestoredMedia)
        // setDrawer looks up the same id again, so both assignments end up holding the same view.
        btnDrawer = findViewById(R.id.btnDrawer)
        btnBack = findViewById(R.id.btnBack)


        // Must run before any back press, because the back callback reads the lateinit drawer
        // field that this call assigns.
        setDrawer()


        // Sends the on-screen back button through the dispatcher, so it gets the same ad, drawer
        // and exit-sheet handling as the system back gesture.
        btnBack.setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }
        // An enabled callback bound to this activity's lifecycle replaces the default finish, so
        // the screen only closes through finishAffinity from the exit sheet or the drawer.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // When an interstitial is loaded, this press only shows it (flag false), and the
                // drawer and exit sheet are left as they are.
                if (!MyInterstitial.isAdNull()) {
                    MyInterstitial.showInterstitialAd(this@FevVidSelectionActivity, btnBack, false)
                } else {
                    // An open drawer is closed, and the sheet toggle below still runs on the same
                    // press.
                    if (drawer.isDrawerOpen(GravityCompat.START)) switchDrawerLayout()
                    // Hide the exit sheet if it is showing, otherwise show it
                    if (bottomSheet!!.visibility == View.VISIBLE) {
                        val animation = AnimationUtils.loadAnimation(
                            applicationContext, R.anim.original_to_bottom
                        )
                        // The slide-down animation is attached before the view is set to GONE, so
                        // the hide can be animated.
                        bottomSheet!!.animation = animation
                        bottomSheet!!.visibility = View.GONE
                    } else {
                        showBottomSheet()
                    }
                }
            }
        })



        // Every tile follows this pattern: if an interstitial is loaded and isInteractionCompeted
        // returns true, the ad is shown with the tile and flag true; otherwise addInteraction is
        // called and the screen opens directly. Which branch runs depends only on MyInterstitial's
        // state.
        btnRestoredMedia.setOnClickListener {
            animateClick(btnRestoredMedia)
            if (!MyInterstitial.isAdNull() && MyInterstitial.isInteractionCompeted()) {
                MyInterstitial.showInterstitialAd(this, btnRestoredMedia, true)
            } else {
                MyInterstitial.addInteraction()
                navToRestored(MyConstants.ItemSelected.VIDEO)
            }
        }

        // Opens the same recovered-files screen as the media tile, but with DOCUMENT instead of
        // VIDEO.
        btnRestoredDocuments.setOnClickListener {
            animateClick(btnRestoredDocuments)
            if (!MyInterstitial.isAdNull() && MyInterstitial.isInteractionCompeted()) {
                MyInterstitial.showInterstitialAd(this, btnRestoredDocuments, true)
            } else {
                MyInterstitial.addInteraction()
                navToRestored(MyConstants.ItemSelected.DOCUMENT)
            }
        }

        btnDeviceInfo.setOnClickListener {
            animateClick(btnDeviceInfo)
            if (!MyInterstitial.isAdNull() && MyInterstitial.isInteractionCompeted()) {
                MyInterstitial.showInterstitialAd(this, btnDeviceInfo, true)
            } else {
                MyInterstitial.addInteraction()
                navToDeviceInfo()
            }
        }

        btnApkScanning.setOnClickListener {
            animateClick(btnApkScanning)
            if (!MyInterstitial.isAdNull() && MyInterstitial.isInteractionCompeted()) {
                MyInterstitial.showInterstitialAd(this, btnApkScanning, true)
            } else {
                MyInterstitial.addInteraction()
                navToAPK()
            }
        }

        btnVideoScanning.setOnClickListener {
            animateClick(btnVideoScanning)
            if (!MyInterstitial.isAdNull() && MyInterstitial.isInteractionCompeted()) {
                MyInterstitial.showInterstitialAd(this, btnVideoScanning, true)
            } else {
                MyInterstitial.addInteraction()
                navToScanningSelection(MyConstants.ItemSelected.VIDEO)
            }
        }


        btnImageScanning.setOnClickListener {
            animateClick(btnImageScanning)
            if (!MyInterstitial.isAdNull() && MyInterstitial.isInteractionCompeted()) {
                MyInterstitial.showInterstitialAd(this, btnImageScanning, true)
            } else {
                MyInterstitial.addInteraction()
                navToScanningSelection(MyConstants.ItemSelected.IMAGE)
            }

        }

        btnDocumentsScanning.setOnClickListener {
            animateClick(btnDocumentsScanning)
            if (!MyInterstitial.isAdNull() && MyInterstitial.isInteractionCompeted()) {
                MyInterstitial.showInterstitialAd(this, btnDocumentsScanning, true)
            } else {
                MyInterstitial.addInteraction()
                navToScanningSelection(MyConstants.ItemSelected.DOCUMENT)
            }
        }

        // Always passes VIDEO as FILE_TYPE to the duplicate-files screen.
        btnDuplicateFiles.setOnClickListener {
            animateClick(btnDuplicateFiles)
            if (!MyInterstitial.isAdNull() && MyInterstitial.isInteractionCompeted()) {
                MyInterstitial.showInterstitialAd(this, btnDuplicateFiles, true)
            } else {
                MyInterstitial.addInteraction()
                navToDuplicateFiles(MyConstants.ItemSelected.VIDEO)
            }
        }

        // Opens MediaSelectionActivity with no extras.
        btnMediaScanning.setOnClickListener {
            animateClick(btnMediaScanning)
            if (!MyInterstitial.isAdNull() && MyInterstitial.isInteractionCompeted()) {
                MyInterstitial.showInterstitialAd(this, btnMediaScanning, true)
            } else {
                MyInterstitial.addInteraction()
                navToMediaSelection()
            }
        }

        btnGetStorageSpace.setOnClickListener {
            animateClick(btnGetStorageSpace)
            if (!MyInterstitial.isAdNull() && MyInterstitial.isInteractionCompeted()) {
                MyInterstitial.showInterstitialAd(this, btnGetStorageSpace, true)
            } else {
                MyInterstitial.addInteraction()
                navToStorageSpace()
            }
        }

    }

    /**
     * Both branches build the same intent, so any type value opens QuickDeepSelectionActivity with
     * that value under FILE_TYPE.
     */
    private fun navToScanningSelection(type: Int) {
        if (type==MyConstants.ItemSelected.VIDEO){
            val intent = Intent(this, QuickDeepSelectionActivity::class.java)
            intent.putExtra("FILE_TYPE", type)
            startActivity(intent)
        }else{
            val intent = Intent(this, QuickDeepSelectionActivity::class.java)
            intent.putExtra("FILE_TYPE", type)
            startActivity(intent)
        }
    }


    /**
     * Uses the same "FILE_TYPE" key as the other type-carrying navigations, so target screens read
     * one key for the Int type.
     */
    private fun navToDuplicateFiles(type: Int){
        val intent = Intent(this, FevVidDuplicateFilesActivity::class.java)
        intent.putExtra("FILE_TYPE", type)
        startActivity(intent)
    }
    private fun navToRestored(type: Int) {
        val intent = Intent(this, FevVidRecoveredFilesActivity::class.java)
        intent.putExtra("FILE_TYPE", type)
        startActivity(intent)
    }

    private fun navToAPK() {
        val intent = Intent(this, APKSelectionActivity::class.java)
        startActivity(intent)
    }

    private fun navToMediaSelection() {
        val intent = Intent(this, MediaSelectionActivity::class.java)
        startActivity(intent)
    }

    private fun navToDeviceInfo() {
        val intent = Intent(this, DeviceInfoSelectionActivity::class.java)
        startActivity(intent)
    }

    private fun navToStorageSpace() {
        val intent = Intent(this, GetStorageSpaceActivity::class.java)
        startActivity(intent)
    }

    /**
     * Tries the market: scheme first; if no app handles it, ActivityNotFoundException triggers the
     * web store URL. That second startActivity has no catch of its own.
     */
    private fun rateApp() {
        val appPackageName = packageName
        try {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=$appPackageName")
                )
            )
        } catch (anfe: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=$appPackageName")
                )
            )
        }
    }

    /**
     * The drawer items are looked up inside the NavigationView rather than the activity layout,
     * and the exit item calls finishAffinity, which finishes every activity below this one in the
     * task.
     */
    private fun setDrawer() {

        drawer = findViewById(R.id.drawer)
        navigation = findViewById(R.id.navigation)
        btnDrawer = findViewById(R.id.btnDrawer)

        val moreApps = navigation.findViewById<View>(R.id.drawerMoreApps)
        moreApps.setOnClickListener { openMoreApps() }
        val shareApp = navigation.findViewById<View>(R.id.drawerShareApp)
        shareApp.setOnClickListener { shareApp() }
        val rateApp = navigation.findViewById<View>(R.id.drawerRateApp)
        rateApp.setOnClickListener { rateApp() }
        val privacyPolicy = navigation.findViewById<View>(R.id.drawerPrivacy)
        privacyPolicy.setOnClickListener { openPrivacy() }
        val exitApp = navigation.findViewById<View>(R.id.drawerExitApp)
        exitApp.setOnClickListener {
            finishAffinity()
        }


        // The toolbar icon only toggles the drawer, and the back callback closes it the same way.
        btnDrawer.setOnClickListener { switchDrawerLayout() }

    }



    /**
     * Toggles the start-edge drawer: it opens when closed and closes when open.
     */
    private fun switchDrawerLayout() {
        if (!drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.openDrawer(GravityCompat.START)
        } else drawer.closeDrawer(GravityCompat.START)
    }

    /**
     * Sends plain text that embeds the web store link built from this package name, through a
     * system chooser so the user picks the target app.
     */
    private fun shareApp() {
        val appPackageName = packageName
        val shareMessage =
            "Let me suggest you this awesome Video and Documents Recovery App \n " +
                    " http://play.google.com/store/apps/details?id=$appPackageName"
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here")
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage)
        startActivity(Intent.createChooser(shareIntent, "Share via"))
    }

    /**
     * Any exception, including having no app for the link, is reduced to a short toast instead of
     * a crash.
     */
    private fun openPrivacy() {
        try {
            val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(
                resources.getString(R.string.privacyLink)
            ))
            startActivity(browserIntent)
        } catch (e: Exception) {
            Toast.makeText(this, "Sorry, We Can't open this link", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Behaves the same as openPrivacy, only with the moreApps string resource as the URL.
     */
    private fun openMoreApps() {
        try {
            val browserIntent =
                Intent(Intent.ACTION_VIEW, Uri.parse(resources.getString(R.string.moreApps)))
            startActivity(browserIntent)
        } catch (e: Exception) {
            Toast.makeText(this, "Sorry, We Can't open this link", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Purely visual: the fade starts on the tapped view, and the caller's action runs right away
     * without waiting for it to finish.
     */
    fun animateClick(view: View) {
        val animationFadeIn = AnimationUtils.loadAnimation(applicationContext, R.anim.fade_in)
        view.startAnimation(animationFadeIn)
    }

    /**
     * Each call sets the click listeners again, replacing the earlier ones, so repeated back
     * presses never stack handlers.
     */
    fun showBottomSheet() {
        val cancelBottom = findViewById<ImageView>(R.id.btnCancelBottom)
        val exitBottom = findViewById<ImageView>(R.id.btnExitBottom)
        bottomSheet!!.visibility = View.VISIBLE
        // Declared var because the cancel listener later swaps in the slide-down animation.
        var animation =
            AnimationUtils.loadAnimation(applicationContext, R.anim.bottom_to_original)
        bottomSheet!!.animation = animation
        // Cancel hides the sheet with the same slide-down animation the back callback uses, so
        // either path leaves the sheet GONE.
        cancelBottom.setOnClickListener {
            animateClick(cancelBottom)
            animation =
                AnimationUtils.loadAnimation(applicationContext, R.anim.original_to_bottom)
            bottomSheet!!.animation = animation
            bottomSheet!!.visibility = View.GONE
        }
        // Exit finishes the whole task stack, not just this screen.
        exitBottom.setOnClickListener {
            animateClick(exitBottom)
            finishAffinity()
        }
    }

    /**
     * The order matters: the container is bound first because adSize reads its width, then the
     * banner is sized, added to the container and loaded.
     */
    private fun loadCollapsibleBannerAd(){
        adContainerView = findViewById(R.id.adaptive_banner_frame)

        adview = AdView(this)
        adview?.adUnitId = MyAppConfig.getInstance()?.realCollapsibleBannerId!!
        val adSize = adSize
        adview?.setAdSize(adSize)
        // Banner collapses towards the bottom edge
        val extras : Bundle = Bundle()
        // The "collapsible" extra, passed through AdMobAdapter, asks for a banner that collapses
        // toward the bottom edge.
        extras.putString("collapsible","bottom")
        val adRequest = AdRequest.Builder()
            .addNetworkExtrasBundle(AdMobAdapter::class.java, extras).build()
        adContainerView.addView(adview)
        adview?.loadAd(adRequest)
    }

    /**
     * The width comes from the container in pixels; during onCreate the container usually is not
     * laid out yet, so its width is 0 and the window bounds width is used instead.
     */
    private val adSize : AdSize
    get() {
        val display = windowManager.currentWindowMetrics
        val bounds = display.bounds
        var adWidthPixels = adContainerView.width.toFloat()

        if (adWidthPixels == 0f){
            adWidthPixels = bounds.width().toFloat()
        }

        val density = resources.displayMetrics.density
        // Converts pixels to dp, for example 1080 px at density 2.75 gives 392.7, which toInt
        // truncates to 392 dp.
        val adWidth = (adWidthPixels / density).toInt()
        // The SDK picks the banner height for the current orientation at this dp width.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
    }
}
