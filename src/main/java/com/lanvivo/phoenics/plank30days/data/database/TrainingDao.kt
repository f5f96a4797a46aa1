/*
 * Room generates this DAO's implementation over the training table. The two LiveData queries
 * re-emit whenever the table changes. The other methods run synchronously and return directly, so
 * by default Room rejects them on the main thread. Updates address one row by its id and change
 * only the columns each statement names.
 */
package com.lanvivo.phoenics.plank30days.data.database

import android.arch.lifecycle.LiveData
import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.Query

import com.lanvivo.phoenics.plank30days.data.database.models.Training

@Dao
interface TrainingDao {

    @Query("SELECT * from training")
    fun getAllTrainings(): LiveData<List<Training>>

    /**
     * COUNT(finished) counts the matching rows, so this is the number of sessions not yet marked
     * finished.
     */
    @Query("SELECT COUNT(finished) FROM training WHERE finished = 0")
    fun getRemainingTrainingCount(): LiveData<Int>

    @Query("SELECT id, currentDay, finished, executionTime, canPerformTraining, isRestDay from training WHERE id = :id")
    fun getTraining(id: Long?): Training

    @Insert
    fun insertAll(training: List<Training>)

    @Insert
    fun insert(training: Training)

    @Query("UPDATE training SET finished = 1 WHERE id = :id")
    fun accomplishSession(id: Long?)

    @Query("UPDATE training SET canPerformTraining = 1 WHERE id = :id")
    fun makeNextTrainingAvailableToPerform(id: Long?)

    @Query("UPDATE training SET executionTime = :executionTime WHERE id = :id")
    fun updateNextTrainingExecutionTime(executionTime: Long, id: Long?)

    @Query("UPDATE training SET currentDay = :currentDay WHERE id = :id")
    fun updateUnfinishedTrainings(currentDay: Long, id: Long?)

    /**
     * Moves the row to a new date and clears both the finished and the unlocked flags, so the
     * session must be unlocked again.
     */
    @Query("UPDATE training SET currentDay = :currentDay, finished = 0, canPerformTraining = 0 WHERE id = :id")
    fun resetTrainings(currentDay: Long, id: Long?)

    @Query("SELECT COUNT(finished) FROM training WHERE finished = 1")
    fun getFinishedTrainings(): Int
}
