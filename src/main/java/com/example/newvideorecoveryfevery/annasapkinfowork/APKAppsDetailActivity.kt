/*
 * Shows one installed app's name, package, version and icon, all read from the launching intent.
 * It offers opening the app, its settings page and its store listing, plus an uninstall
 * confirmation. Most actions, and the back press, pass through the same gate: when an interstitial
 * is loaded and enough interactions have been counted, the ad is shown instead; otherwise the
 * interaction is counted and the action runs. The apk field is set once in onCreate and every
 * later handler dereferences it, so it must be non-null from then on.
 */
package com.example.newvideorecoveryfevery.annasapkinfowork

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity

import com.annas.admobads.NativeManager
import com.example.newvideorecoveryfevery.R
import com.example.newvideorecoveryfevery.annasapkinfowork.model.MyApk
import com.example.newvideorecoveryfevery.utils.MyAppConfig
import com.example.newvideorecoveryfevery.utils.MyInterstitial
import com.google.android.material.card.MaterialCardView

class APKAppsDetailActivity : AppCompatActivity() {

    lateinit var btnBack: ImageView
    lateinit var imageView: ImageView
    lateinit var txtAppName: TextView
    lateinit var appName: TextView
    lateinit var txtCurrentVersion: TextView
    lateinit var appPackageName: TextView
    lateinit var cvOpenApp: MaterialCardView
    lateinit var cvLaunchApp: MaterialCardView
    lateinit var cvUninstall: MaterialCardView
    lateinit var btnCheckUpdate: ImageView

    var apk: MyApk? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_apkapps_detail)

        // Both the config instance and its native id must be non-null here, or onCreate throws.
        NativeManager.showNativeAds(this, MyAppConfig.getInstance()!!.realNativeId!!)

        btnBack = findViewById(R.id.btnBack)
        imageView = findViewById(R.id.app_img)
        appName = findViewById(R.id.list_app_name)
        txtAppName = findViewById(R.id.txtAppName)
        appPackageName = findViewById(R.id.app_package)
        txtCurrentVersion = findViewById(R.id.txtCurrentVersion)

        cvOpenApp = findViewById(R.id.cvOpenApp)
        cvLaunchApp = findViewById(R.id.cvLaunchApp)
        cvUninstall = findViewById(R.id.cvUninstall)

        btnCheckUpdate = findViewById(R.id.btnCheckUpdate)


        // The caller must put a MyApk under "APK_DETAIL". If that extra is missing, apk is null
        // and the first apk!! below throws.
        apk = intent.getSerializableExtra("APK_DETAIL") as MyApk?

        val icn = intent.getByteArrayExtra("image")
        // The icon arrives as encoded bytes under "image". A missing array throws here, while
        // undecodable bytes give a null bitmap that leaves the image view empty.
        val bmp = BitmapFactory.decodeByteArray(icn, 0, icn!!.size)

        txtAppName.text = apk!!.name
        appName.text = apk!!.name
        appPackageName.text = apk!!.packages
        txtCurrentVersion.text = apk!!.versionName
        imageView.setImageBitmap(bmp)

        btnBack.setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }
        // Handles the system back press as well as btnBack. When the gate shows an ad, this branch
        // does not call finish.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (!MyInterstitial.isAdNull() && MyInterstitial.isInteractionCompeted()) {
                    MyInterstitial.showInterstitialAd(this@APKAppsDetailActivity, btnBack, true)
                } else {
                    MyInterstitial.addInteraction()
                    finish()
                }
            }

        })

        // When the gate shows an ad, openApp is not called from this branch.
        cvOpenApp.setOnClickListener {
            if (!MyInterstitial.isAdNull() && MyInterstitial.isInteractionCompeted()) {
                MyInterstitial.showInterstitialAd(this, cvOpenApp, true)
            } else {
                MyInterstitial.addInteraction()
                openApp()
            }
        }

        // This card opens the system app-details screen rather than launching the app.
        cvLaunchApp.setOnClickListener {
            if (!MyInterstitial.isAdNull() && MyInterstitial.isInteractionCompeted()) {
                MyInterstitial.showInterstitialAd(this, cvLaunchApp, true)
            } else {
                MyInterstitial.addInteraction()
                openDetails()
            }
        }

        // Asks for confirmation in a dialog with a transparent background. Only Yes goes on to
        // uninstallApp, both buttons dismiss the dialog, and no ad gate applies here.
        cvUninstall.setOnClickListener {
            val dialog = Dialog(this)
            dialog.setContentView(R.layout.uninstall_dialog_layout)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))


            val txtYes = dialog.findViewById<TextView>(R.id.txtYes)
            val txtNo = dialog.findViewById<TextView>(R.id.txtNo)
            txtYes.setOnClickListener {
                uninstallApp()
                dialog.dismiss()

            }
            txtNo.setOnClickListener {
                dialog.dismiss()
            }

            dialog.show()
        }

        btnCheckUpdate.setOnClickListener {
            if (!MyInterstitial.isAdNull() && MyInterstitial.isInteractionCompeted()) {
                MyInterstitial.showInterstitialAd(this, btnCheckUpdate, true)
            } else {
                MyInterstitial.addInteraction()
                update(apk!!.packages)
            }
        }
    }


    /**
     * getLaunchIntentForPackage returns null when the package has no launcher activity or isn't
     * installed, which leads to an error toast instead of a crash.
     */
    private fun openApp() {

        val launchIntent = packageManager.getLaunchIntentForPackage(apk!!.packages)
        if (launchIntent != null) {
            startActivity(launchIntent)
        } else {
            Toast.makeText(this, apk!!.packages + " Error, Please Try Again...", Toast.LENGTH_SHORT).show()

        }
    }

    /**
     * Shows the package name as a toast, then opens the system settings page for that package
     * through a "package:" URI.
     */
    private fun openDetails() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.parse("package:" + apk!!.packages)
        Toast.makeText(this, apk!!.packages, Toast.LENGTH_SHORT).show()
        startActivity(intent)
    }

    /**
     * Opens the same app-details settings screen as openDetails; the uninstall itself is left to
     * the user on that screen.
     */
    private fun uninstallApp() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.parse("package:" + apk!!.packages)
        Toast.makeText(this, apk!!.packages, Toast.LENGTH_SHORT).show()
        startActivity(intent)
    }

    /**
     * Opens the package's store listing through whichever app handles the web URL; if nothing can
     * handle it, the exception is only logged. A null name is joined into the URL as the text
     * "null".
     */
    private fun update(pckgName: String?) {
        try {
            val intent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=" + pckgName)
            )
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Log.d("TAG", "update: $e")
        }
    }
}
