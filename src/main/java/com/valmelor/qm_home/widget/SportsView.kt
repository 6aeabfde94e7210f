/*
 * Draws the ring again in onDraw each time progress is set.
 */
package com.valmelor.qm_home.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.valmelor.qm_home.R

/** A ring that fills clockwise to progress (0-100). */
class SportsView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    var progress = 0
        set(value) {
            // Values outside 0-100 are clamped, so 150 becomes 100, and a redraw is requested at
            // once.
            field = value.coerceIn(0, 100)
            invalidate()
        }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }

    override fun onDraw(canvas: Canvas) {
        // The stroke is a tenth of the width, and the oval is inset by half the stroke so the
        // stroke stays inside the view; a width of 200 gives a stroke of 20 and an oval from 10 to
        // 190.
        paint.strokeWidth = width / 10f
        val inset = paint.strokeWidth / 2
        val ring = RectF(inset, inset, width - inset, height - inset)
        paint.color = 0x33FFFFFF
        canvas.drawArc(ring, 0f, 360f, false, paint)
        paint.color = context.resources.getColor(R.color.main_cyan)
        // The arc starts at -90 degrees, which is the top, and 3.6 degrees per point turns 100
        // into a full 360.
        canvas.drawArc(ring, -90f, 3.6f * progress, false, paint)
    }
}
