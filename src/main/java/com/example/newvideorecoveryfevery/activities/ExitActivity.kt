/*
 * Shows an exit screen with two image buttons, each of which plays a fade-in animation when
 * tapped. The exit button closes the app's task stack, and the rate button opens this app's store
 * listing.
 */
package com.example.newvideorecoveryfevery.activities

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.telephony.TelephonyManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import com.example.newvideorecoveryfevery.R

class ExitActivity : AppCompatActivity() {

    lateinit var btnRate: ImageView
    lateinit var btnExit: ImageView



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exit)

        btnRate = findViewById(R.id.btnRate)
        btnExit = findViewById(R.id.btnExit)


        btnExit.setOnClickListener {
            val animation: Animation = AnimationUtils.loadAnimation(applicationContext, R.anim.fade_in)
            btnExit.startAnimation(animation)
            // finishAffinity finishes this activity and every activity below it in the task that
            // shares its affinity, not just this screen.
            finishAffinity()
        }

        btnRate.setOnClickListener {
            val animation: Animation = AnimationUtils.loadAnimation(applicationContext, R.anim.fade_in)
            btnRate.startAnimation(animation)
            rateApp()
        }


    }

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
            // Reached only when no installed activity handles the market: scheme, so the same
            // listing is opened as a web URL instead.
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=$appPackageName")
                )
            )
        }
    }

    /**
     * Returns the SIM's ISO country code as reported by TelephonyManager.
     */
    private fun getCountry(): String {
        val telephonyManager = getSystemService(TELEPHONY_SERVICE) as TelephonyManager
        return telephonyManager.simCountryIso
    }



}
