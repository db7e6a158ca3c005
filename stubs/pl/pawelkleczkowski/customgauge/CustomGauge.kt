// Stand-in for CustomGauge (pl.pawelkleczkowski.customgauge): draws an arc of pointSize degrees out of 270.
package pl.pawelkleczkowski.customgauge

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * Gauge XML attributes go to View but are otherwise ignored, unlike the real CustomGauge. Start
 * angle, sweep, stroke and colours are fixed here.
 */
class CustomGauge @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private var points = 0
    private val rect = RectF()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 20f
        strokeCap = Paint.Cap.ROUND
    }

    fun setPointSize(pointSize: Int) {
        points = pointSize
        invalidate()
    }

    fun getPointSize() = points

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val inset = paint.strokeWidth / 2
        rect.set(paddingLeft + inset, paddingTop + inset, width - paddingRight - inset, height - paddingBottom - inset)
        paint.color = Color.LTGRAY
        canvas.drawArc(rect, 135f, 270f, false, paint)
        paint.color = Color.rgb(0x3F, 0x51, 0xB5)
        canvas.drawArc(rect, 135f, points.coerceIn(0, 270).toFloat(), false, paint)
    }
}
