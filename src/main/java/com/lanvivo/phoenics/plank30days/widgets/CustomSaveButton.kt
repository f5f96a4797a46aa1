/*
 * Button whose background is a GradientDrawable that startAnimation morphs while the button is
 * blank and unclickable. Corner radius and width animate together through one AnimatorSet. When
 * the set ends, the button becomes clickable again with a selector background, the save text and
 * its text size.
 */
package com.lanvivo.phoenics.plank30days.widgets

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.Button
import com.lanvivo.phoenics.plank30days.R
import com.lanvivo.phoenics.plank30days.SAVE_BUTTON_ANIMATION_DURATION

class CustomSaveButton(context: Context?, attrs: AttributeSet?) : Button(context, attrs) {


    private var mIsMorphingInProgress: Boolean = false
    private var mGradientDrawable: GradientDrawable

    init {

        // context!! throws if no context is given, and the cast fails unless shape_default
        // inflates to a GradientDrawable; that instance is kept so the corner animation can change
        // it.
        mGradientDrawable = ContextCompat.getDrawable(context!!,
                R.drawable.shape_default) as GradientDrawable

        background = mGradientDrawable
    }

    fun startAnimation() {
        val initialWidth = resources.getDimension(R.dimen.custom_save_btn_initial_width).toInt()
        val initialHeight = resources.getDimension(R.dimen.custom_save_btn_initial_width).toInt()
        val initialRadius = resources.getDimension(R.dimen.custom_save_btn_width)
        val finalRadius = resources.getDimension(R.dimen.custom_save_btn_final_radius)

        mIsMorphingInProgress = true

        text = null
        isClickable = false

        val finalWidth = resources.getDimension(R.dimen.custom_save_btn_width).toInt()

        // ObjectAnimator calls the drawable's setCornerRadius through the property name, so each
        // frame shows on the current background.
        val cornerAnimation = ObjectAnimator.ofFloat(mGradientDrawable, "cornerRadius", initialRadius, finalRadius)

        val widthAnimation = ValueAnimator.ofInt(initialWidth, finalWidth)
        // Each frame writes the animated width into the layout params, and setLayoutParams
        // requests a new layout, so the button resizes frame by frame.
        widthAnimation.addUpdateListener {
            val value = it.animatedValue as Int
            val layoutParams = layoutParams
            layoutParams.width = value
            setLayoutParams(layoutParams)
        }

        val heightAnimation = ValueAnimator.ofInt(initialHeight, initialHeight)
        heightAnimation.addUpdateListener {
            val value = it.animatedValue as Int
            val layoutParams = layoutParams
            layoutParams.height = value
            setLayoutParams(layoutParams)
        }

        val animatorSet = AnimatorSet()
        // The set's duration is applied to every child, so all three animators run for
        // SAVE_BUTTON_ANIMATION_DURATION.
        animatorSet.duration = SAVE_BUTTON_ANIMATION_DURATION
        animatorSet.playTogether(cornerAnimation, widthAnimation, heightAnimation)
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                mIsMorphingInProgress = false
                setSaveButtonOnAnimationEnd()
            }
        })
        animatorSet.start()
    }

    /**
     * Replaces the morphed drawable with the selector and sets the size in pixels, since
     * getDimensionPixelSize has already converted the dimension.
     */
    private fun setSaveButtonOnAnimationEnd() {
        isClickable = true
        background = resources.getDrawable(R.drawable.save_button_selector, null)
        text = resources.getString(R.string.save)
        setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.save_btn_text_size).toFloat())
    }
}
