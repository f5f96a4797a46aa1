/*
 * Exposes the repository's training list as LiveData and starts the repository's reset and update
 * work as coroutines on the main dispatcher. The repository is built once from the application
 * when the view model is created, and every call here goes through it.
 */
package com.lanvivo.phoenics.plank30days.training

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.LiveData

import com.lanvivo.phoenics.plank30days.data.TrainingRepository
import com.lanvivo.phoenics.plank30days.data.database.models.Training

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class TrainingsViewModel(application: Application) : AndroidViewModel(application) {

    private val trainingRepository: TrainingRepository = TrainingRepository(application)

    fun getTrainingsList(): LiveData<List<Training>> {
        return trainingRepository.getTrainingsList()
    }

    private val mainJob = Job()
    /**
     * Every coroutine launched here runs on the main dispatcher as a child of mainJob, so
     * cancelling that job stops any that are still running.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main + mainJob)

    /**
     * Returns at once; the repository call runs later inside the launched coroutine, and observers
     * of getTrainingsList see any change through LiveData.
     */
    fun resetTrainings() {
        coroutineScope.launch {
            trainingRepository.resetTrainings()
        }
    }

    fun updateUnfinishedTrainings() {
        coroutineScope.launch {
            trainingRepository.updateUnfinishedTrainings()
        }
    }
}
