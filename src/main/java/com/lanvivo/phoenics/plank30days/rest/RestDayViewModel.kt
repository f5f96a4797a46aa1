/*
 * Loads one training and records its completion through TrainingRepository, running each call as a
 * coroutine in a scope on the main dispatcher. Results go out through LiveData that
 * RestDayActivity observes, not as return values.
 */
package com.lanvivo.phoenics.plank30days.rest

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

class RestDayViewModel(application: Application) : AndroidViewModel(application) {
    private val trainingRepository: TrainingRepository =
        TrainingRepository(application)
    private val _currentTraining = MutableLiveData<Training>()
    val currentTraining: LiveData<Training>
        get() = _currentTraining

    val finishedTraining = MutableLiveData<Boolean>()

    private val mainJob = Job()
    private val coroutineScope = CoroutineScope(Dispatchers.Main + mainJob)

    fun getTraining(id: Long) {
        coroutineScope.launch {
            val training = trainingRepository.getTraining(id)
            _currentTraining.postValue(training)
        }
    }

    fun finishTraining(id: Long, executionTime: Long) {
        coroutineScope.launch {
            trainingRepository.accomplishSession(id, executionTime)
            // This is posted only after accomplishSession returns, so the observer that closes the
            // screen never runs before the session is stored; if that call throws, true is not
            // posted.
            finishedTraining.postValue(true)
        }
    }
}
