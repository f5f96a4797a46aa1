/*
 * Fills one training row: the date in EXERCISE_TIMER_FORMAT, a day label built from the training
 * id, and a look chosen from the training's state. Finished rows show the done tick and take no
 * clicks. Performable rows are raised and report a single tap to the listener. Other rows stay
 * flat, show the rest icon on rest days and ignore taps. Views are looked up once per holder and
 * may be null, in which case that update is skipped.
 */
package com.lanvivo.phoenics.plank30days.training.adapter

import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.lanvivo.phoenics.plank30days.EXERCISE_TIMER_FORMAT
import com.lanvivo.phoenics.plank30days.R
import com.lanvivo.phoenics.plank30days.data.database.models.Training

import java.text.SimpleDateFormat
import java.util.Locale

class ViewHolderTrainingItem(view: View, private val listener: TrainingRecycleViewAdapter.OnTrainingItemClickListener?) :
    RecyclerView.ViewHolder(view) {

    private val trainingDay: TextView? = view.findViewById(R.id.trainingDay)
    private val trainingDate: TextView? = view.findViewById(R.id.sessionDate)
    private var doneImage: ImageView? = view.findViewById(R.id.doneImage)
    private var restImage: ImageView? = view.findViewById(R.id.restImage)
    private val itemLayout: ConstraintLayout? = view.findViewById(R.id.itemLayout)
    /**
     * Built once per holder with the default locale at creation, so a later locale change reaches
     * only holders created after it.
     */
    private val simpleDateFormat = SimpleDateFormat(EXERCISE_TIMER_FORMAT, Locale.getDefault())

    fun bind(
        training: Training
    ) {
        val formattedDate = simpleDateFormat.format(training.currentDay)
        trainingDate?.let {
            it.text = formattedDate
        }
        trainingDay?.let {
            // The training id is the format argument of training_day, so the label shows the id;
            // id 5 gives the day-5 text.
            it.text = itemView.resources.getString(R.string.training_day, training.id)
        }

        // Only performable rows are raised.
        itemLayout?.let { it.elevation = 0f }
        // Finished is checked first, so a finished rest day shows the done tick and hides the rest
        // icon instead of showing it.
        if (training.finished) {
            itemLayout?.let { it.background = itemView.resources.getDrawable(R.drawable.finished_training_rectangle, null) }
            doneImage?.let { it.visibility = View.VISIBLE }
            restImage?.let { it.visibility = View.GONE }
            itemView.setOnClickListener(null)
        } else if (training.canPerformTraining) {
            // Holders are reused and a tap disables itemView, so re-enabling here lets a recycled
            // row that was tapped earlier take clicks again.
            itemView.isEnabled = true
            if (training.isRestDay) {
                doneImage?.let { it.visibility = View.GONE }
                restImage?.let { it.visibility = View.VISIBLE }
                itemView.setOnClickListener {
                    listener?.onRestDaySelected(training)
                    // A disabled view gets no more clicks, so a second tap cannot call the
                    // listener again until the row is bound anew.
                    itemView.isEnabled = false
                }
            } else {
                doneImage?.let { it.visibility = View.GONE }
                restImage?.let { it.visibility = View.GONE }
                itemView.setOnClickListener {
                    listener?.onTrainingSelected(training)
                    itemView.isEnabled = false
                }
            }
            itemLayout?.let {
                it.background = itemView.resources.getDrawable(R.drawable.perform_training_rectangle, null)
            }
            itemLayout?.let {
                it.elevation = itemView.resources.getDimension(R.dimen.training_item_elevation)
            }
        } else if (training.isRestDay) {
            doneImage?.let { it.visibility = View.GONE }
            restImage?.let { it.visibility = View.VISIBLE }
            itemLayout?.let {
                it.background = itemView.resources.getDrawable(R.drawable.rounded_rectangle, null)
            }
            itemView.setOnClickListener(null)
        } else {
            itemLayout?.let { it.background = itemView.resources.getDrawable(R.drawable.rounded_rectangle, null) }
            doneImage?.let { it.visibility = View.GONE }
            restImage?.let { it.visibility = View.GONE }
            itemView.setOnClickListener(null)
        }
    }

}
