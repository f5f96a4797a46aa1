/*
 * Draws a filled pie slice whose sweep shows a percentage, starting at the top of a square view.
 * onMeasure shrinks the view to a square, and setPercentage stores the value and invalidates, so
 * onDraw repaints with it.
 */
package com.lanvivo.phoenics.plank30days.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.os.Build
import android.util.AttributeSet
import android.view.View
import com.lanvivo.phoenics.plank30days.R

class CircularProgressView @JvmOverloads constructor(context: Context?,
                          attrs: AttributeSet?) : View(context, attrs){
    private val paint = Paint()
    private var percentage = 0
    private var size: Int = 0
    private var halfSize: Float = 0.0f


    init {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            paint.color = context?.resources?.getColor(R.color.mint, null)!!
        paint.style = Paint.Style.FILL
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // A 300x200 measure becomes 200x200, so the oval in drawProgress is a circle.
        size = Math.min(measuredWidth, measuredHeight)
        halfSize = size / 2f
        setMeasuredDimension(size, size)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.let {
            drawProgress(canvas, percentage)
        }
    }

    fun setPercentage(percentage: Int){
        this.percentage = percentage
        invalidate()
    }

    private fun drawProgress(canvas: Canvas, percentage: Int){
        // The sweep is 360 * percentage / 100, clockwise, with useCenter true, so 25 gives a
        // 90-degree wedge from the top to the right; 100 or more fills the whole circle.
        val mOval = RectF()
        mOval.set(0f, 0f, size.toFloat(), size.toFloat())
        // 270 degrees starts the arc at the top of the circle
        canvas.drawArc(mOval, 270f, (360 * (percentage/100.0)).toFloat(), true, paint)
    }
}
