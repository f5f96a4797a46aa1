/*
 * Loads a training and records its completion through TrainingRepository, and exposes the results
 * as LiveData that the activity observes. Both calls launch on a main-dispatcher scope tied to
 * mainJob. postValue hands the loaded training, or a true finished flag, to the observers.
 */
package com.lanvivo.phoenics.plank30days.exercise

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData

import com.lanvivo.phoenics.plank30days.data.TrainingRepository
import com.lanvivo.phoenics.plank30days.data.database.models.Training

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ExerciseViewModel(application: Application) : AndroidViewModel(application){

    private val trainingRepository : TrainingRepository = TrainingRepository(application)
    private val _currentTraining : MutableLiveData<Training> = MutableLiveData()
    val currentTraining : LiveData<Training>
        get() = _currentTraining

    val finishedTraining : MutableLiveData<Boolean> = MutableLiveData()

    private val mainJob = Job()
    private val coroutineScope = CoroutineScope(Dispatchers.Main + mainJob)

    fun getTraining(id:Long) {
        coroutineScope.launch{
            val currentTraining = trainingRepository.getTraining(id)
            _currentTraining.postValue(currentTraining)
        }
    }

    /**
     * finishedTraining is posted only after accomplishSession returns, so the activity closes only
     * once the call to record the session has completed.
     */
    fun finishTraining(id: Long, executionTime: Long){
        coroutineScope.launch{
            trainingRepository.accomplishSession(id, executionTime)
            finishedTraining.postValue(true)
        }
    }
}
