/*
 * Tells DiffUtil how two snapshots of the training list differ. Rows are matched by id, and a
 * matched row counts as changed only when the two Training objects are not equal.
 */
package com.lanvivo.phoenics.plank30days.training.adapter

import android.support.v7.util.DiffUtil

import com.lanvivo.phoenics.plank30days.data.database.models.Training

class TrainingDiffUtilCallBack(
    private val oldTrainingsList: List<Training>,
    private val newTrainingsList: List<Training>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldTrainingsList.size

    override fun getNewListSize(): Int = newTrainingsList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldTrainingsList[oldItemPosition].id == newTrainingsList[newItemPosition].id
    }

    /**
     * Called only for pairs that areItemsTheSame matched by id, and it uses Training's own equals,
     * so any difference equals sees marks the row for a redraw.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldTrainingsList[oldItemPosition] == newTrainingsList[newItemPosition]
    }
}
