/*
 * Runs a circular reveal on a fragment's root view, growing from the centre of the view that
 * opened it. addBundleValues stores that centre in the fragment arguments, create turns it into
 * container-relative coordinates, and start plays the reveal once the root is laid out, so create
 * must run before start. The source point lives in the companion, so every instance shares it.
 */
package com.lanvivo.phoenics.plank30days.widgets

import android.animation.Animator
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator

class RevealCircleAnimatorHelper {
    fun create(fragment: Fragment, container: ViewGroup?){
        // Without extras the reveal starts from the corner, not from an earlier fragment's point.
        xSource = 0f
        ySource = 0f
        fragment.arguments?.getBundle(EXTRAS)?.let {
            xSource = it.getFloat(SOURCE_X)
            ySource = it.getFloat(SOURCE_Y)
        }
        // A source at or left of the container's x becomes 0. For example, a source x of 300 with
        // a container x of 100 gives 200 inside the container.
        container?.let {viewGroup ->
            if(viewGroup.x < xSource){
                xSource -= viewGroup.x
            } else {
                xSource = 0f
            }
            if(viewGroup.y < ySource) {
                ySource -= viewGroup.y
            } else {
                ySource = 0f
            }
        }
    }


    fun start(rootLayout: View){
        if(xSource >= 0 && ySource >=0) {
            rootLayout.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(view: View?, p1: Int, p2: Int, p3: Int, p4: Int, p5: Int, p6: Int, p7: Int, p8: Int) {
                    view?.let {v ->
                        getCircularAnimator(v, xSource.toInt(), ySource.toInt(), CIRCULAR_SPEED).start()
                    }

                    // Removing the listener makes the reveal run only on the first layout change,
                    // not on every later relayout.
                    view?.removeOnLayoutChangeListener(this)
                }
            })
        }
    }



    private fun getCircularAnimator(targetView: View, sourceX: Int, sourceY: Int, speed: Long) : Animator {
        // The end radius is the view's diagonal, so 300x400 gives 500, and the circle covers the
        // whole view from any source point inside it.
        val radius = Math.hypot(targetView.width.toDouble(), targetView.height.toDouble()).toFloat()
        val animator = ViewAnimationUtils.createCircularReveal(targetView, sourceX, sourceY, 0f, radius)
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.duration = speed
        return animator
    }

    companion object {
        const val CIRCULAR_SPEED: Long = 1000
        const val SOURCE_X = "xSource"
        const val SOURCE_Y = "ySource"
        const val EXTRAS = "revealExtras"
        private var xSource = 0f
        private var ySource = 0f

        fun addBundleValues(arguments: Bundle?, sourceView: View?){
            if(sourceView != null && arguments != null) {
                val extras = Bundle()
                extras.putFloat(SOURCE_X, sourceView.x + sourceView.width / 2)
                extras.putFloat(SOURCE_Y, sourceView.y + sourceView.height / 2)
                arguments.putBundle(EXTRAS, extras)
            }
        }

    }

}
