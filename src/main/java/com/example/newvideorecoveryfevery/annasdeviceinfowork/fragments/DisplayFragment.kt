/*
 * Shows the device's display traits: its screen size class, density bucket, pixel dimensions and
 * physical dots per inch. All the work happens once, in onCreateView. That method inflates the
 * layout, binds the text and card views, and starts a scale-in animation on each card. It then
 * fills the text views from the current Configuration and DisplayMetrics. The values are read only
 * when the view is created, so they reflect the configuration at that moment.
 */
package com.example.newvideorecoveryfevery.annasdeviceinfowork.fragments

import android.content.res.Configuration
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.example.newvideorecoveryfevery.R
import com.google.android.material.card.MaterialCardView

class DisplayFragment : Fragment() {
    /**
     * These lateinit views are assigned in onCreateView, so reading any of them before that call
     * throws UninitializedPropertyAccessException.
     */
    lateinit var txtXDimension: TextView
    lateinit var txtYDimension: TextView
    lateinit var txtHeight : TextView
    lateinit var txtWidth : TextView
    lateinit var txtDensity : TextView
    lateinit var txtScreenSize : TextView
    lateinit var cvHeight : MaterialCardView
    lateinit var cvWidth : MaterialCardView
    lateinit var cvY : MaterialCardView
    lateinit var cvX : MaterialCardView
    lateinit var cvDensity : MaterialCardView
    lateinit var cvSize : MaterialCardView
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view : View = inflater.inflate(R.layout.fragment_display, container, false)
        // The mask keeps only the size bits of screenLayout and drops the other flags packed into
        // it, so the when below can compare against the SIZE constants. SCREENLAYOUT_SIZE_XLARGE
        // has no branch and falls to else.
        val screenSize : Int =resources.getConfiguration().screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
        txtScreenSize=view.findViewById(R.id.txtScreenSize)
        txtDensity=view.findViewById(R.id.txtDensity)
        txtWidth=view.findViewById(R.id.txtWidth)
        txtHeight=view.findViewById(R.id.txtHeight)
        txtXDimension=view.findViewById(R.id.txtXDimension)
        txtYDimension=view.findViewById(R.id.txtYDimension)
        cvSize=view.findViewById(R.id.cvSize)
        cvDensity=view.findViewById(R.id.cvDensity)
        cvWidth=view.findViewById(R.id.cvWidth)
        cvHeight=view.findViewById(R.id.cvHeight)
        cvX=view.findViewById(R.id.cvX)
        cvY=view.findViewById(R.id.cvY)
        // Each card gets its own ScaleAnimation instance, so all six run at once.
        setAnimation(cvSize)
        setAnimation(cvDensity)
        setAnimation(cvWidth)
        setAnimation(cvHeight)
        setAnimation(cvX)
        setAnimation(cvY)
        when (screenSize) {
            Configuration.SCREENLAYOUT_SIZE_SMALL -> {
                txtScreenSize.setText("Small screen")
            }
            Configuration.SCREENLAYOUT_SIZE_NORMAL -> {
                txtScreenSize.setText("Normal screen")
            }
            Configuration.SCREENLAYOUT_SIZE_LARGE -> {
                txtScreenSize.setText("Large screen")
            }
            else -> {
                txtScreenSize.setText("Screen size is neither large, normal or small")
            }
        }

        val densityDpi = resources.displayMetrics.densityDpi

        when (densityDpi) {
            DisplayMetrics.DENSITY_LOW -> {
                txtDensity.setText("LDPI")
            }
            DisplayMetrics.DENSITY_MEDIUM -> {
                txtDensity.setText("MDPI")
            }
            DisplayMetrics.DENSITY_HIGH -> {
                txtDensity.setText("HDPI")
            }
            DisplayMetrics.DENSITY_XHIGH -> {
                txtDensity.setText("XHDPI")
            }
            DisplayMetrics.DENSITY_XXHIGH -> {
                txtDensity.setText("XXHDPI")
            }
            // 440 dpi is also labelled XXHDPI. Any unlisted value, such as 420, falls to else and
            // shows the raw number "420".
            DisplayMetrics.DENSITY_440 -> {
                txtDensity.setText("XXHDPI")
            }
            DisplayMetrics.DENSITY_XXXHIGH -> {
                txtDensity.setText("XXXHDPI")
            }
            else -> {
                txtDensity.setText(densityDpi.toString())
            }
        }

        // widthPixels and heightPixels follow the current orientation, so they swap when the
        // device is rotated.
        val width = resources.displayMetrics.widthPixels
        val height = resources.displayMetrics.heightPixels
        // xdpi and ydpi are Float physical dots per inch, so they print with a decimal part.
        val widthDpi = resources.displayMetrics.xdpi
        val heightDpi = resources.displayMetrics.ydpi

        txtWidth.text="$width Pixels"
        txtHeight.text="$height Pixels"
        txtXDimension.text="$widthDpi Pixels"
        txtYDimension.text="$heightDpi Pixels"
        return view
    }
    private fun setAnimation(viewToAnimate: View) {
        // The card grows from zero to full size on both axes, pivoting on its own centre (half its
        // width and height).
        val anim = ScaleAnimation( 0.0f, 1.0f, 0.0f, 1.0f,
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        anim.setDuration(550)
        viewToAnimate.startAnimation(anim)
    }
}
