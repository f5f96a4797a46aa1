/*
 * Dims a view while it is pressed and restores its alpha on up or cancel.
 */
package com.lanvivo.phoenics.plank30days.widgets

import android.view.MotionEvent
import android.view.View

class ItemViewAlphaTouch(var itemPressed: Float = 0.3f, var itemNormal: Float = 1f) : View.OnTouchListener {

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        when(event?.action){
            MotionEvent.ACTION_DOWN -> v?.alpha = itemPressed
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> v?.alpha = itemNormal
            else -> return false
        }
        // Returning false leaves the event unconsumed, so the view's own click handling still
        // runs.
        return false
    }
}
