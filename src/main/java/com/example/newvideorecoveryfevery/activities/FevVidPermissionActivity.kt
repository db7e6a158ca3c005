/*
 * Lets the user move on to onboarding only once storage access is held. On Android 11 (API 30) and
 * later that means all-files access, granted on a system settings page opened through an
 * activity-result launcher. On older versions it means WRITE_EXTERNAL_STORAGE, requested through
 * the runtime dialog. A grant can be seen by the launcher callback, by onRequestPermissionsResult
 * or by the recheck in onResume, and each of these ends in navToNextScreen.
 */
package com.example.newvideorecoveryfevery.activities

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.example.newvideorecoveryfevery.R

class FevVidPermissionActivity : AppCompatActivity() {

    /**
     * Must be registered in onCreate, before the activity starts, so it is already set by the time
     * the button can reach takePermissions.
     */
    var mGetPermission: ActivityResultLauncher<Intent>? = null

    private val PERMISSION_CODE = 101

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_permission)
        mGetPermission =
            registerForActivityResult(
                StartActivityForResult()
            ) { result: ActivityResult ->
                if (result.resultCode == RESULT_OK) {
                    Toast.makeText(this, "Permissions Given", Toast.LENGTH_SHORT).show()
                    navToNextScreen()
                }
            }


        findViewById<View>(R.id.btnOkay).setOnClickListener {
            if (isPermissionGranted()) {
                navToNextScreen()
            } else {
                takePermissions()
            }
        }
    }


    /**
     * Finishing removes this screen, so back from onboarding does not return here.
     */
    private fun navToNextScreen() {
        startActivity(Intent(this, OnBoardingActivity::class.java))
        finish()
    }

    /**
     * Checks the same kind of access that takePermissions requests for the running version.
     */
    private fun isPermissionGranted(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Environment.isExternalStorageManager()
        } else {
            ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        }
    }


    private fun takePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                // The package: URI built from this app's package name opens the settings entry for
                // this app only.
                val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                intent.data = Uri.parse(
                    String.format(
                        "package:%s",
                        applicationContext.packageName
                    )
                )
                mGetPermission!!.launch(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                PERMISSION_CODE
            )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // An empty result array, as from an interrupted request, is ignored.
        if (grantResults.isNotEmpty()) {
            if (requestCode == PERMISSION_CODE) {
                // Only the first entry is read because exactly one permission was requested.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission granted
                    // Proceed with the functionality that requires the permission
                    navToNextScreen()
                } else {
                    // Permission denied
                    // Handle the case where the permission is denied
                    Toast.makeText(this, "Permission Needed", Toast.LENGTH_SHORT).show()
                    // ask again only while the system still shows the request (not after "don't ask again")
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) takePermissions()
                }
            }
        }
    }


    /**
     * This runs on first show and again after returning from the settings page, so access that is
     * already held skips straight to onboarding.
     */
    override fun onResume() {
        super.onResume()

        if (isPermissionGranted()) {
            navToNextScreen()
        }
    }
}
