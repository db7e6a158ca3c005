/*
 * Builds a RecyclerView list of apps from a list of MyApk, showing each app's name, package and
 * icon in an inflated card. When a row is bound it may play a scale-in animation. Tapping a card
 * turns the icon into PNG bytes and opens APKAppsDetailActivity with both the model and those
 * bytes. lastPosition is the only state kept between binds, and it gates the animation.
 */
package com.example.newvideorecoveryfevery.annasapkinfowork.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.example.newvideorecoveryfevery.R
import com.example.newvideorecoveryfevery.annasapkinfowork.APKAppsDetailActivity
import com.example.newvideorecoveryfevery.annasapkinfowork.model.MyApk
import java.io.ByteArrayOutputStream

class ApkAdapter(private val context: Context, data_models: List<MyApk>) :
    RecyclerView.Adapter<ApkAdapter.MyViewHolder>() {
    /**
     * The list is held as given and never copied, so getItemCount and onBindViewHolder read
     * whatever the caller's list holds.
     */
    private val data_models: List<MyApk>
    /**
     * Highest position already animated; -1 lets position 0 animate on its first bind.
     */
    private var lastPosition: Int = -1

    init {
        this.data_models = data_models
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.layout_all_apps,
                parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val itemView = holder.itemView
        // Runs before the data is set; it only animates rows past lastPosition, so rows re-bound
        // while scrolling back up appear without the scale effect.
        setAnimation(itemView, position)
        val data_model = data_models.get(position)
        holder.appName.text = data_model.name
        holder.appPackageName.text = data_model.packages
        holder.imageView.setImageDrawable(data_model.icon)
        // The listener captures this bind's data_model, so a recycled holder opens the app it was
        // last bound to.
        holder.cardview.setOnClickListener {
            try {
                // The icon field of MyApk is @Transient and is not serialized into the extra, so
                // the icon travels separately as PNG bytes under "image".
                val bitmap = getBitmapFromDrawable(data_model.icon);
                val bos = ByteArrayOutputStream()
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                val byteArray = bos.toByteArray();
                val intent = Intent(context, APKAppsDetailActivity::class.java)
                intent.putExtra("APK_DETAIL", data_model)
                intent.putExtra("image", byteArray)
                context.startActivity(intent);
            } catch (e: Exception) {
                Log.d("TAG", "onBindViewHolder: $e")
            }

        }
    }


    override fun getItemCount(): Int {
        return data_models.size
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var imageView: ImageView = itemView.findViewById(R.id.app_img)
        var appName: TextView = itemView.findViewById(R.id.list_app_name)
        var appPackageName: TextView = itemView.findViewById(R.id.app_package)
        var cardview: CardView = itemView.findViewById(R.id.cardview)
    }

    private fun setAnimation(viewToAnimate: View, position: Int) {
        // lastPosition only grows. For example, after rows 0 to 5 have animated, binding row 3
        // again skips the animation and binding row 6 plays it.
        if (position > lastPosition) {
            // Scales from 0 to full size in both axes about the view's own centre, over 550 ms.
            val animation: Animation =
                ScaleAnimation(
                    0.0f, 1.0f, 0.0f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
                )
            animation.duration = 550
            viewToAnimate.startAnimation(animation)
            lastPosition = position
        }
    }

    fun getBitmapFromDrawable(drawable: Drawable): Bitmap {
        // The bitmap takes the drawable's intrinsic size. Drawables that report -1, such as plain
        // colour fills, make createBitmap throw.
        val bitmap = Bitmap.createBitmap(
            drawable.intrinsicWidth,
            drawable.intrinsicHeight,
            Bitmap.Config.ARGB_8888
        );

        val canvas = Canvas(bitmap);
        // The bounds are set to the full canvas so the drawable fills the bitmap rather than
        // drawing at whatever bounds it held before.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
