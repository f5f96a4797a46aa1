/*
 * Stand-in for the play/pause button library, which no registry here serves. Written from this
 * app's calls alone: an image button that flips between a play and a pause look.
 */
package be.rijckaert.tim.animatedvector

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton

class FloatingMusicActionButton(context: Context, attrs: AttributeSet?) : ImageButton(context, attrs) {

    interface OnMusicFabClickListener {
        fun onClick(view: View)
    }

    // the play look, kept while the pause look shows
    private var playLook: Drawable? = null

    fun setOnMusicFabClickListener(listener: OnMusicFabClickListener) {
        setOnClickListener {
            playAnimation()
            listener.onClick(it)
        }
    }

    // flips between the play and the pause look
    fun playAnimation() {
        if (playLook == null) {
            playLook = drawable
            setImageResource(android.R.drawable.ic_media_pause)
        } else {
            setImageDrawable(playLook)
            playLook = null
        }
    }
}
