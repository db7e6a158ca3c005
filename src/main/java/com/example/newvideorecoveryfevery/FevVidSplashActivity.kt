/*
 * Runs the app's splash screen: it gathers ad consent, starts the ads SDK, pulls ad unit IDs from
 * Firebase Realtime Database and then sends the user on to the next screen. onCreate fills the
 * storage statistics in DeviceInfoUtil.STORAGE on a background coroutine, then either starts the
 * consent flow when a network is connected or shows the Get Started button straight away. Once
 * consent allows ads, initializeMobileAdsSdk runs a single time, loads interstitials with the IDs
 * already held in MyAppConfig and starts the Meta and AdIds reads, which can replace those IDs and
 * load again. The field mInterstitialAd links the splash ad loader to the click handler, and
 * navToNextScreen is the one exit, reached either directly or from the ad's dismiss and failure
 * callbacks.
 */
package com.example.newvideorecoveryfevery

import android.app.Dialog
import android.app.usage.StorageStatsManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.storage.StorageManager
import android.util.Log
import android.view.View
import android.view.Window
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.annas.admobads.InterstitialManager
import com.example.newvideorecoveryfevery.activities.FevVidPermissionActivity
import com.example.newvideorecoveryfevery.activities.FevVidSelectionActivity
import com.example.newvideorecoveryfevery.activities.OnBoardingActivity
import com.example.newvideorecoveryfevery.annasdeviceinfowork.utils.DeviceInfoUtil
import com.example.newvideorecoveryfevery.model.AdIds
import com.example.newvideorecoveryfevery.model.Meta
import com.example.newvideorecoveryfevery.model.Test
import com.example.newvideorecoveryfevery.utils.MyAppConfig
import com.example.newvideorecoveryfevery.utils.MyInterstitial
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import java.text.CharacterIterator
import java.text.StringCharacterIterator
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FevVidSplashActivity : AppCompatActivity() {

    lateinit var txtPleaseWait: TextView
    lateinit var btnGetStarted: ImageView
    lateinit var bgImage: ImageView
    lateinit var btnUserConsent: Button
    /**
     * Holds the loaded splash interstitial; it is set only in the load callback of
     * createSplashInterstitialAd and cleared when loading fails or after the ad is dismissed or
     * fails to show, so a non-null value decides which path the click handler takes.
     */
    private var mInterstitialAd: InterstitialAd? = null
    /**
     * The timer state used only by requestNormal: the self-rescheduling task and the count of
     * one-second ticks it has run.
     */
    var runnable: Runnable? = null
    var secs = 0

    var storage:Long=0

    /**
     * Needed because initializeMobileAdsSdk can be reached twice, from the consent form callback
     * and from the direct check at the end of requestConsentForm.
     */
    private val isMobileAdsInitializeCalled = AtomicBoolean(false)


    private lateinit var consentInformation: ConsentInformation
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(R.style.Theme_NewVideoRecoveryFevery)
        setContentView(R.layout.splash_main)
        txtPleaseWait = findViewById(R.id.pleaseWait)
        btnGetStarted = findViewById(R.id.btnGetStarted)
        bgImage = findViewById(R.id.bgImage)
        btnUserConsent = findViewById(R.id.btnUserConsent)


        // Storage figures are read off the main thread; usedStorage and totalStorage write the
        // byte fields as a side effect, so they must run before the percentage line. Example:
        // 32,000,000,000 used of 128,000,000,000 total gives 25 percent and a gauge value of 270 *
        // 25 / 100 = 67 with integer division.
        CoroutineScope(Dispatchers.Default).launch {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                DeviceInfoUtil.STORAGE.USED_STORAGE_DISPLAY = usedStorage()
                DeviceInfoUtil.STORAGE.TOTAL_STORAGE_DISPLAY = totalStorage()
                DeviceInfoUtil.STORAGE.STORAGE_PERCENTAGE =
                    (DeviceInfoUtil.STORAGE.USED_STORAGE_BYTES * 100) / DeviceInfoUtil.STORAGE.TOTAL_STORAGE_BYTES
                DeviceInfoUtil.STORAGE.GUAGE_VALUE =
                    (270 * DeviceInfoUtil.STORAGE.STORAGE_PERCENTAGE) / 100
            }
        }



        // The button is only made visible by showUI, so this runs after the consent and SDK path
        // or the offline path has finished.
        btnGetStarted.setOnClickListener {

            animateClick(btnGetStarted)
            if (mInterstitialAd != null) {
                showAd()
            }
            else{
                // With no splash ad loaded, three interactions are recorded with
                // InterstitialManager before leaving the screen.
                InterstitialManager.addInteraction()
                InterstitialManager.addInteraction()
                InterstitialManager.addInteraction()
                navToNextScreen()
            }
        }


        // When offline, the consent and ad setup is skipped and the button appears at once.
        if (isDataNetworkAccessable(this@FevVidSplashActivity)) {
            requestConsentForm()
        } else {
            showUI()
        }


    }

    private fun isDataNetworkAccessable(context: Context): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // activeNetworkInfo is null when no network is active, and the comparison with true turns
        // that into false.
        return connectivityManager.activeNetworkInfo?.isConnected == true
    }

    private fun isPermissionGranted(): Boolean {
        // On Android 11 and above this checks all-files access; below that it checks the
        // WRITE_EXTERNAL_STORAGE runtime permission.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Environment.isExternalStorageManager()
        } else {
            //below android 11
            ContextCompat.checkSelfPermission(
                this,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) ==
                    PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * Picks the permission screen when storage access is missing, otherwise onboarding or
     * selection based on MyAppConfig; each branch calls finish so Back does not return to the
     * splash.
     */
    private fun navToNextScreen() {
        if (isPermissionGranted()) {
            if (MyAppConfig.getInstance()?.onBoardingCompleted!!) {
                startActivity(Intent(this, FevVidSelectionActivity::class.java))
                finish()
            }else{
                startActivity(Intent(this, OnBoardingActivity::class.java))
                finish()
            }
        } else {
            startActivity(Intent(this, FevVidPermissionActivity::class.java))
            finish()

        }
    }

    /**
     * Reads the "Test" node into MyAppConfig's ad IDs and reloads ads. The listener is never
     * removed, so every later change to that node writes the IDs again and calls
     * changeApplicationId again.
     */
    fun getTestAdsIds() {
        val firebaseDatabase = FirebaseDatabase.getInstance()
        val databaseReference = firebaseDatabase.reference.child("Test")
        databaseReference.addValueEventListener(
            object : ValueEventListener {
                override fun onDataChange(snapshot: DataSnapshot) {
                    if (snapshot.exists()) {
                        val test: Test? = snapshot.getValue<Test>(Test::class.java)

                        MyAppConfig.getInstance()?.realAppId = test?.appId
                        MyAppConfig.getInstance()?.realInterstitialId = test?.intId
                        MyAppConfig.getInstance()?.realSplashInterstitialId = test?.splashInt
                        MyAppConfig.getInstance()?.realNativeId = test?.natId
                        MyAppConfig.getInstance()?.realBannerId = test?.banId
                        MyAppConfig.getInstance()?.realAppOpenId = test?.openId
                        MyAppConfig.getInstance()?.realRewardId = test?.rewId
                        MyAppConfig.getInstance()?.realCollapsibleBannerId = test?.colBanId


                        changeApplicationId()

                    }
                }

                override fun onCancelled(error: DatabaseError) {

                }
            }
        )


    }

    /**
     * Reads the "AdIds" node, copies each ID into MyAppConfig and reloads the interstitials with
     * them. The listener is removed on the first snapshot that exists, so later edits are ignored;
     * while the node is absent it stays attached.
     */
    fun getAdsIds() {
        val firebaseDatabase = FirebaseDatabase.getInstance()
        val databaseReference = firebaseDatabase.reference.child("AdIds")
        databaseReference.addValueEventListener(
            object : ValueEventListener {
                override fun onDataChange(snapshot: DataSnapshot) {
                    if (snapshot.exists()) {
                        databaseReference.removeEventListener(this) // read once
                        val adIds: AdIds? = snapshot.getValue<AdIds>(AdIds::class.java)

                        MyAppConfig.getInstance()?.realAppId = adIds?.appId
                        MyAppConfig.getInstance()?.realInterstitialId = adIds?.intId
                        MyAppConfig.getInstance()?.realSplashInterstitialId = adIds?.splashInt
                        MyAppConfig.getInstance()?.realNativeId = adIds?.natId
                        MyAppConfig.getInstance()?.realBannerId = adIds?.banId
                        MyAppConfig.getInstance()?.realAppOpenId = adIds?.openId
                        MyAppConfig.getInstance()?.realRewardId = adIds?.rewId
                        MyAppConfig.getInstance()?.realCollapsibleBannerId = adIds?.colBanId


                        changeApplicationId()

                    }
                }

                override fun onCancelled(error: DatabaseError) {

                }
            }
        )

    }

    /**
     * Reads the "Meta" node once it exists, stores the splash and other interstitial priorities,
     * and fetches fresh IDs through getAdsIds only when the remote count is greater than the
     * stored one.
     */
    fun getVersions() {
        val firebaseDatabase = FirebaseDatabase.getInstance()
        val databaseReference = firebaseDatabase.reference.child("Meta")
        databaseReference.addValueEventListener(
            object : ValueEventListener {
                override fun onDataChange(snapshot: DataSnapshot) {
                    if (snapshot.exists()) {
                        databaseReference.removeEventListener(this) // read once
                        val meta: Meta? = snapshot.getValue<Meta>(Meta::class.java)

                        val interCount = meta?.count

                        MyAppConfig.getInstance()?.splashIntPriority = meta?.splashInt!!
                        MyAppConfig.getInstance()?.otherIntPriority = meta?.otherInt!!



                        // Example: stored count 3 and remote count 4 stores 4 and calls getAdsIds;
                        // a remote count of 3 or less leaves the current IDs in place.
                        if (interCount != null && interCount > MyAppConfig.getInstance()?.count!!) {
                            MyAppConfig.getInstance()?.count = interCount
                            getAdsIds()
                        }


                    }
                }

                override fun onCancelled(error: DatabaseError) {

                }
            }
        )
    }


    /**
     * Puts the app ID into the metaData bundle from getApplicationInfo, then starts loading the
     * general and splash interstitials. If either ID is still null, the !! throws a
     * NullPointerException that is caught here, so nothing more loads on that call; a later call
     * from getAdsIds can try again.
     */
    private fun changeApplicationId() {
        try {
            val app = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
            val bundle = app.metaData
            bundle.putString("com.google.android.gms.ads.APPLICATION_ID", MyAppConfig.getInstance()?.realAppId)

            MyInterstitial.createInterstitialAd(
                this,
                MyAppConfig.getInstance()?.realInterstitialId!!
            )
            createSplashInterstitialAd(
                MyAppConfig.getInstance()?.realSplashInterstitialId!!
            )


        } catch (e: PackageManager.NameNotFoundException) {
        } catch (e: NullPointerException) {
        }

    }

    /**
     * Reports the total size of the first storage volume only, because the return sits inside the
     * loop. A volume with no UUID string maps to StorageManager.UUID_DEFAULT. Any exception, or no
     * volume at all, gives "0" and leaves TOTAL_STORAGE_BYTES as it was.
     */
    fun totalStorage(): String {
        val storageStatsManager =
            getSystemService(Context.STORAGE_STATS_SERVICE) as? StorageStatsManager
        val storageManager = getSystemService(Context.STORAGE_SERVICE) as? StorageManager
        try {
            storageManager?.let { sm ->
                for (storageVolume in sm.storageVolumes) {
                    val uuidStr = storageVolume.uuid
                    val uuid = if (uuidStr == null) {
                        StorageManager.UUID_DEFAULT
                    } else {
                        UUID.fromString(uuidStr)
                    }
                    // Stored in raw bytes so onCreate can work out the percentage from it.
                    DeviceInfoUtil.STORAGE.TOTAL_STORAGE_BYTES =
                        storageStatsManager!!.getTotalBytes(uuid)
                    return humanReadableByteCountSI(storageStatsManager!!.getTotalBytes(uuid))
                }
            }
        } catch (e: Exception) {
        }
        return "0"
    }

    /**
     * Reports used space on the first volume as total minus free bytes, stores the raw value in
     * USED_STORAGE_BYTES and returns "0" on any exception.
     */
    fun usedStorage(): String {
        val storageStatsManager =
            getSystemService(Context.STORAGE_STATS_SERVICE) as StorageStatsManager
        val storageManager = getSystemService(Context.STORAGE_SERVICE) as StorageManager
        try {
            for (storageVolume in storageManager.storageVolumes) {
                val uuidStr = storageVolume.uuid
                val uuid = if (uuidStr == null) {
                    StorageManager.UUID_DEFAULT
                } else {
                    UUID.fromString(uuidStr)
                }
                DeviceInfoUtil.STORAGE.USED_STORAGE_BYTES =
                    storageStatsManager.getTotalBytes(uuid) - storageStatsManager.getFreeBytes(uuid)

                return humanReadableByteCountSI(
                    storageStatsManager.getTotalBytes(uuid) - storageStatsManager.getFreeBytes(
                        uuid
                    )
                )
            }
        } catch (e: Exception) {
        }
        return "0"
    }

    /**
     * Formats a byte count with binary prefixes. Values under 1024 in magnitude are returned
     * unchanged with "B", and Long.MIN_VALUE is mapped to Long.MAX_VALUE because its absolute
     * value does not fit in a Long.
     */
    fun humanReadableByteCountBin(bytes: Long): String {
        val absB = if (bytes == Long.MIN_VALUE) Long.MAX_VALUE else Math.abs(bytes)
        if (absB < 1024) {
            return "$bytes B"
        }
        var value = absB
        val ci: CharacterIterator = StringCharacterIterator("KMGTPE")
        var i = 40
        // Each pass shifts the value down by 10 bits and moves to the next prefix letter; the last
        // step divides by 1024.0 to leave one decimal, and signum puts the sign back.
        while (i >= 0 && absB > 0xfffccccccccccccL shr i) {
            value = value shr 10
            ci.next()
            i -= 10
        }
        value *= java.lang.Long.signum(bytes).toLong()
        return String.format("%.1f %ciB", value / 1024.0, ci.current())
    }

    /**
     * Formats with SI prefixes in steps of 1000. Example: 1,500,000 passes the loop once, giving
     * 1500 with prefix M, so the result is "1.5 MB". The 999950 threshold moves 999,950 on to
     * prefix M, so it shows as "1.0 MB" and not "1000.0 kB".
     */
    fun humanReadableByteCountSI(bytes: Long): String {
        var bytes = bytes
        if (-1000 < bytes && bytes < 1000) {
            return "$bytes B"
        }
        val ci: CharacterIterator = StringCharacterIterator("kMGTPE")
        while (bytes <= -999950 || bytes >= 999950) {
            bytes /= 1000
            ci.next()
        }
        return String.format("%.1f %cB", bytes / 1000.0, ci.current())
    }

    fun animateClick(view: View) {
        // The fade animation is loaded again on each click and only gives visual feedback.
        val animation = AnimationUtils.loadAnimation(applicationContext, R.anim.fade_in)
        view.startAnimation(animation)
    }

    /**
     * Loads the splash interstitial. When it arrives, the content callback is attached before it
     * can be shown, so dismissal or a failure to show clears the field and continues navigation. A
     * load failure only clears the field, so the click handler then navigates without an ad.
     */
    fun createSplashInterstitialAd(interstitialId: String) {
        val adRequest = AdRequest.Builder().build()
        InterstitialAd.load(this, interstitialId, adRequest, object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                mInterstitialAd = interstitialAd
                mInterstitialAd?.fullScreenContentCallback =
                    object : FullScreenContentCallback() {
                        override fun onAdDismissedFullScreenContent() {
                            mInterstitialAd = null
                            navToNextScreen()
                        }

                        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                            mInterstitialAd = null
                            navToNextScreen()
                        }
                    }

            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                mInterstitialAd = null
            }
        })
    }

    /**
     * Shows a dialog that cannot be cancelled for two seconds, then checks mInterstitialAd again
     * on the main thread. Navigation after a shown ad happens in the content callback, not here.
     */
    private fun showAd() {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.loadind_ad)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.show()

        CoroutineScope(Dispatchers.IO).launch {
            delay(2000)

            withContext(Dispatchers.Main) {
                dialog.dismiss()
                if (mInterstitialAd != null) {
                    mInterstitialAd?.show(this@FevVidSplashActivity)
                } else {
                    navToNextScreen()
                }
            }


        }
    }


    //for admob google consent
    fun isPrivacyOptionsRequired(): Boolean {
        // True when UMP reports that the user must be able to reopen privacy options; the consent
        // flow then shows btnUserConsent.
        return consentInformation.getPrivacyOptionsRequirementStatus() ===
                ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED
    }


    //writing consent form
    private fun requestConsentForm() {
        // Set tag for under age of consent. Here false means users are not under
        // age.
        val params = ConsentRequestParameters
            .Builder()
            .setTagForUnderAgeOfConsent(false)
            .build()
        // The update request is asynchronous. Its success callback shows the form only if one is
        // required and, after the form closes, starts the SDK when canRequestAds allows it; the
        // failure callback only logs.
        consentInformation = UserMessagingPlatform.getConsentInformation(this)
        consentInformation.requestConsentInfoUpdate(
            this,
            params,
            {

                UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                    this
                ) { formError ->
                    // Consent has been gathered.
                    Log.w(
                        "CONSENT_FORM", String.format(
                            "%s: %s",
                            formError?.errorCode,
                            formError?.message
                        )
                    )
                    if (isPrivacyOptionsRequired()) {
                        btnUserConsent.setVisibility(View.VISIBLE)
                    }

                    if (consentInformation.canRequestAds()) {
                        initializeMobileAdsSdk()
                    }
                }


            },
            { formError ->
                Log.w(
                    "CONSENT_FORM",
                    String.format("%s: %s", formError.errorCode, formError.message)
                )
            })

        // This runs at once with the consent stored from an earlier session, so returning users
        // start the SDK without waiting for the update. The AtomicBoolean stops a second start
        // from the callback above.
        if (consentInformation.canRequestAds()) {
            initializeMobileAdsSdk()
        } else {
            showUI() // no ads until consent allows them
        }
    }


    //initialize mobile admob sdk
    private fun initializeMobileAdsSdk() {
        // only the first call initializes the SDK
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            // Already started by the other consent path.
            return
        }
        // changeApplicationId runs before getVersions, so this first load uses whatever IDs
        // MyAppConfig already holds; getVersions may then fetch newer ones and load again.
        MobileAds.initialize(this)
        changeApplicationId()
        getVersions()
        MyInterstitial.interactionLimit(1)
        MyInterstitial.requestsLimit(12)
        // The Get Started button appears only after 9 seconds, which gives the splash interstitial
        // time to load; a tap before it has loaded goes straight to navToNextScreen.
        Handler(Looper.getMainLooper()).postDelayed({
            showUI()
        }, 9000)
    }

    /**
     * Swaps the waiting text for the Get Started button; calling it more than once has no further
     * effect.
     */
    fun showUI() {
        btnGetStarted.visibility = View.VISIBLE
        txtPleaseWait.visibility = View.INVISIBLE
    }

    /**
     * Ticks once per delay. From the eighth tick it runs the ad setup once, guarded by
     * requestSent, and from the eighteenth it calls showUI on every tick. The task posts itself
     * again on each tick, so it keeps running for as long as the handler lives.
     */
    fun requestNormal() {
        var requestSent = false
        runnable = object : Runnable {
            override fun run() {
                secs++
                runnable?.let {
                    mHandler.postDelayed(it, delay)
                }
                if (secs >= 8) {
                    if (!requestSent) {

                        changeApplicationId()
                        getVersions()
                        MyInterstitial.interactionLimit(1)
                        MyInterstitial.requestsLimit(10)
                        requestSent = true

                    }
                    if (secs >= 18) {
                        showUI()
                    }
                }
            }
        }
        mHandler.postDelayed(runnable!!, delay)
    }

    /**
     * Created during construction on the main thread, so the ticks of requestNormal run there;
     * mHandler and delay are set before any method can use them.
     */
    var mHandler = Handler()
    var delay: Long = 1000 //milliseconds

    var mValue: Long = 20
}
