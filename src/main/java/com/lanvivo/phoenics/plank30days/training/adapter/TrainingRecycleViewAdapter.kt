/*
 * Keeps its own list of trainings for a RecyclerView, inflates item_training_cell for each holder
 * and passes each row's Training to ViewHolderTrainingItem.bind. addAll replaces the whole list
 * and redraws every row.
 */
package com.lanvivo.phoenics.plank30days.training.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import com.lanvivo.phoenics.plank30days.R
import com.lanvivo.phoenics.plank30days.data.database.models.Training

class TrainingRecycleViewAdapter : RecyclerView.Adapter<ViewHolderTrainingItem>() {
    private val trainingList: MutableList<Training> = mutableListOf()
    /**
     * Read only when a holder is created, so holders made before this is set keep a null listener
     * and ignore taps.
     */
    var onTrainingItemClickListener: OnTrainingItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderTrainingItem {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_training_cell, parent, false)
        return ViewHolderTrainingItem(itemView, onTrainingItemClickListener)
    }

    override fun getItemCount(): Int {
        return trainingList.size
    }

    override fun onBindViewHolder(holder: ViewHolderTrainingItem, position: Int) {
        holder.bind(trainingList[position])
    }

    /**
     * Clears before copying, so passing an empty list leaves no rows, and the caller's later
     * changes to its list do not reach the adapter.
     */
    fun addAll(list: List<Training>) {
        this.trainingList.clear()
        this.trainingList.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Receives taps from rows the holder makes clickable: training days go to onTrainingSelected
     * and rest days to onRestDaySelected.
     */
    interface OnTrainingItemClickListener {
        fun onTrainingSelected(training: Training)
        fun onRestDaySelected(training: Training)
    }

}
