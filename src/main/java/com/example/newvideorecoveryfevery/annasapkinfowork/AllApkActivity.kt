/*
 * Lists the packages that PackageManager reports, keeping either the system or the non-system ones
 * depending on the "APK" intent extra. They are shown in a RecyclerView through ApkAdapter, with a
 * count label. onCreate sets the title from the same extra, then builds the whole list before
 * attaching the adapter. Back presses pass through the same MyInterstitial gate used by the
 * selection screen.
 */
package com.example.newvideorecoveryfevery.annasapkinfowork

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.annas.admobads.NativeManager
import com.example.newvideorecoveryfevery.R
import com.example.newvideorecoveryfevery.annasapkinfowork.adapter.ApkAdapter
import com.example.newvideorecoveryfevery.annasapkinfowork.model.MyApk
import com.example.newvideorecoveryfevery.utils.MyAppConfig
import com.example.newvideorecoveryfevery.utils.MyInterstitial

class AllApkActivity : AppCompatActivity() {
    lateinit var txtTotalApps:TextView
    lateinit var txtTitle:TextView
    lateinit var btnBack:ImageView
    lateinit var appList:RecyclerView
    private var installedAppAdapter: ApkAdapter? = null
    private var installedApps: MutableList<MyApk>? = null
    /**
     * onCreate overwrites this with the intent extra, so it becomes null when the extra is
     * missing. A null or unknown value leaves the title as the layout set it and falls into the
     * non-system branch of getInstalledApps.
     */
    private var apkType:String?="INSTALLED"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_apk)
        NativeManager.showNativeAds(this, MyAppConfig.getInstance()?.realNativeId!!)

        apkType=intent.getStringExtra("APK")
        txtTotalApps = findViewById(R.id.totalapp)
        txtTitle = findViewById(R.id.txtTitle)
        btnBack = findViewById(R.id.btnBack)

        if(apkType=="INSTALLED"){
            txtTitle.text="Installed Apps"

        }else if(apkType=="UPDATE"){
            txtTitle.text="Scan Update"

        }else if(apkType=="SYSTEM"){
            txtTitle.text="System Apps"

        }
        // txtTotalApps is bound above because getInstalledApps writes the count label itself.
        appList = findViewById(R.id.installed_app_list)
        appList.layoutManager = LinearLayoutManager(this)
        installedApps = getInstalledApps()
        installedAppAdapter = ApkAdapter(this, installedApps!!)
        appList.adapter = installedAppAdapter


        btnBack.setOnClickListener {

            onBackPressedDispatcher.onBackPressed()

        }
        onBackPressedDispatcher.addCallback(this,object : OnBackPressedCallback(true){
            override fun handleOnBackPressed() {
                if (!MyInterstitial.isAdNull() && MyInterstitial.isInteractionCompeted()) {

                    MyInterstitial.showInterstitialAd(this@AllApkActivity,btnBack, true)

                }
                else
                {
                    MyInterstitial.addInteraction()
                    finish()
                }
            }
        })

    }
    private fun getInstalledApps(): MutableList<MyApk> {
        val res: MutableList<MyApk> = ArrayList<MyApk>()
        // Flag 0 requests only basic PackageInfo; the version name is fetched again for each
        // package below.
        val packs = packageManager.getInstalledPackages(0)
        for (i in packs.indices) {

            val p = packs[i]

            // SYSTEM keeps packages with FLAG_SYSTEM set. Every other type, including INSTALLED
            // and UPDATE, keeps those without it.
            if (apkType.equals("SYSTEM", ignoreCase = true)) {

                if (isSystemPackage(p)) {


                    val appName = p.applicationInfo.loadLabel(packageManager).toString()
                    val icon = p.applicationInfo.loadIcon(packageManager)
                    val packageName = p.applicationInfo.packageName
                    val path = p.applicationInfo.sourceDir

                    // Falls back to "0" when the lookup throws or versionName is null, so version
                    // is never null at the !! below.
                    var version: String? = "0"
                    try {
                        version = packageManager.getPackageInfo(p.applicationInfo.packageName, 0).versionName ?: "0"
                    } catch (e: Exception) {
                    }

                    // A package whose MyApk construction throws is silently left out of both the
                    // list and the count.
                    try {
                        val mApk = MyApk(appName, icon, packageName, path, version!!)
                        res.add(mApk)
                    } catch (e: Exception) {

                    }
                }
            } else {

                if (!isSystemPackage(p)) {
                    val appName = p.applicationInfo.loadLabel(packageManager).toString()
                    val icon = p.applicationInfo.loadIcon(packageManager)
                    val packageName = p.applicationInfo.packageName
                    val path = p.applicationInfo.sourceDir


                var version: String? = "0"
                try {
                    version = packageManager.getPackageInfo(p.applicationInfo.packageName, 0).versionName ?: "0"
                } catch (e: Exception) {
                }

                try {
                    val mApk = MyApk(appName, icon, packageName, path, version!!)
                    res.add(mApk)
                } catch (e: Exception) {

                }
                }


            }
        }
        // Counts only the kept packages. For example, 120 packages with 35 flagged as system give
        // "85 Apps Found" for INSTALLED and "35 Apps Found" for SYSTEM.
        txtTotalApps.setText(res.size.toString() + " Apps Found")
        return res
    }

    private fun isSystemPackage(pkgInfo: PackageInfo): Boolean {
        // FLAG_SYSTEM is a single bit within flags, so masking it out gives a nonzero result
        // exactly when that bit is set, whatever the other flags are.
        return (pkgInfo.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM) != 0
    }

    // Compares the package's first signature with the platform's signature
    fun isSystemApp(packageName: String?): Boolean {
        try {
            val packageInfo = packageManager.getPackageInfo(packageName!!, PackageManager.GET_SIGNATURES)
            val systemApp = packageManager.getPackageInfo("android", PackageManager.GET_SIGNATURES)

            if (packageInfo != null && packageInfo.signatures != null) {
                return systemApp.signatures[0] == packageInfo.signatures[0]
            }
        } catch (e: PackageManager.NameNotFoundException) {

        }
        return false
    }
}
