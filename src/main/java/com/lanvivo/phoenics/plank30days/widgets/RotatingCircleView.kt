/*
 * Draws a spinning emblem: an outer ring, an inner ring, a filled centre disc and tick marks
 * rotated around the centre, all in one border colour. The colour and the outer ring width come
 * from XML attributes. onMeasure makes the view square, and every drawing size is taken from that
 * side. A rotation animation from resources starts once the view is inflated.
 */
package com.lanvivo.phoenics.plank30days.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.AnimationUtils
import com.lanvivo.phoenics.plank30days.R

class RotatingCircleView @JvmOverloads constructor(context: Context?,
                        attrs: AttributeSet?) : View(context, attrs){

    private val firstCirclePaint = Paint()
    private val secondCirclePaint = Paint()
    private val thirdCirclePaint = Paint()
    private val rectanglePaint = Paint()

    private var halfSize: Float = 0.0f
    private var size:        Int = 0

    companion object {
        private const val SECOND_BORDER_WIDTH = 20F
        private const val FIRST_BORDER_WIDTH = 13F
        private const val RECT_ROTATING_ANGLE: Int = 30
        private const val DEFAULT_BORDER_COLOR: Int = Color.WHITE
    }

    private var borderColor: Int = DEFAULT_BORDER_COLOR
    private var borderWidth: Float = FIRST_BORDER_WIDTH

    init {
        firstCirclePaint.isAntiAlias = true
        secondCirclePaint.isAntiAlias = true
        thirdCirclePaint.isAntiAlias = true
        rectanglePaint.isAntiAlias = true
        setupAttributes(attrs)
    }

    private fun setupAttributes(attrs: AttributeSet?){
        // Missing attributes fall back to white and 13. The TypedArray is recycled because the
        // framework pools these arrays.
        val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.RotatingCircleView, 0, 0)
        borderColor = typedArray.getColor(R.styleable.RotatingCircleView_border_color, DEFAULT_BORDER_COLOR)
        borderWidth = typedArray.getDimension(R.styleable.RotatingCircleView_circle_border_width, FIRST_BORDER_WIDTH)
        typedArray.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        drawFirstCircle(canvas)
        drawSecondCircle(canvas)
        drawThirdCircle(canvas)
        drawRectangle(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        size = Math.min(measuredWidth, measuredHeight)
        halfSize = size / 2f
        setMeasuredDimension(size, size)
    }

    /**
     * This runs only when the view is inflated from XML, so a view built in code does not start
     * rotating here.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        startAnimation()
    }

    private fun drawFirstCircle(canvas: Canvas){
        firstCirclePaint.color = borderColor
        firstCirclePaint.style = Paint.Style.STROKE
        firstCirclePaint.strokeWidth = borderWidth
        // Insetting the radius by half the stroke keeps the ring inside the view. Size 200 with
        // width 13 gives radius 93.5, and the stroke runs from 87 to 100.
        canvas.drawCircle(halfSize, halfSize, halfSize - (borderWidth / 2f), firstCirclePaint)
    }

    private fun drawSecondCircle(canvas: Canvas){
        secondCirclePaint.color = borderColor
        secondCirclePaint.style = Paint.Style.STROKE
        secondCirclePaint.strokeWidth = SECOND_BORDER_WIDTH
        val circleSize = (size / 2.2f)
        // With size 220 the radius is 100 - 25 = 75, so the 20-pixel stroke spans 65 to 85 from
        // the centre.
        canvas.drawCircle(halfSize, halfSize, circleSize - (SECOND_BORDER_WIDTH+ 5f), secondCirclePaint)
    }

    private fun drawThirdCircle(canvas: Canvas){
        val radius  = size / 4f
        thirdCirclePaint.color = borderColor
        thirdCirclePaint.style = Paint.Style.FILL
        canvas.drawCircle(halfSize, halfSize, radius, thirdCirclePaint)
    }

    private fun drawRectangle(canvas: Canvas){
        var angle = 0
        rectanglePaint.color = borderColor
        for(i in 0..12){
            canvas.save()
            // Each pass rotates the canvas about the centre by angle, which grows by 30 degrees
            // per pass. restore undoes the rotation, so the rotations do not add up.
            canvas.rotate(angle.toFloat(), halfSize, halfSize)
            val left = halfSize - 5f
            // size / 4 is integer division before the float offset. With size 220 the tick spans y
            // 10 to 35, which is 100 to 75 pixels above the centre at 110.
            val top = (size / 4) - 45f
            val right = halfSize + 5f
            val bottom = (size / 4) - 20f

            canvas.drawRect(left, top, right, bottom, rectanglePaint)
            canvas.restore()
            angle += RECT_ROTATING_ANGLE
        }
    }

    private fun startAnimation(){
        clearAnimation()
        val rotatingAnimation = AnimationUtils.loadAnimation(context, R.anim.rotation)
        startAnimation(rotatingAnimation)
    }
}
