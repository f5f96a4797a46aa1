/*
 * Gives MainFragment its data from TrainingRepository. Remaining days pass straight through as
 * repository LiveData. The next session is fetched in a coroutine and posted to nextSession.
 * Coroutines run on the main dispatcher under mainJob, which is cancelled when the ViewModel is
 * cleared.
 */
package com.lanvivo.phoenics.plank30days.main

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.content.Context

import com.lanvivo.phoenics.plank30days.data.TrainingRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class MainViewModel(application: Application) : AndroidViewModel(application) {

    private val trainingRepository = TrainingRepository(application)

    private val _nextSession = MutableLiveData<String>()
    val nextSession: LiveData<String>
        get() = _nextSession

    /**
     * Cancelling mainJob cancels every coroutine launched from coroutineScope, including an
     * unfinished getNextSession.
     */
    override fun onCleared() {
        super.onCleared()
        mainJob.cancel()
    }

    private val mainJob = Job()
    private val coroutineScope = CoroutineScope(Dispatchers.Main + mainJob)

    /**
     * Each call hands back the repository's LiveData unchanged; this class stores nothing.
     */
    fun getRemainingTrainingDays(): LiveData<Int> {
        return trainingRepository.getRemainingTrainings()
    }

    /**
     * Returns at once. The result shows up later in nextSession, and each call posts a new value.
     */
    fun getNextSession(context: Context) {
        coroutineScope.launch {
            val nextSession = trainingRepository.getNextSession(context)
            _nextSession.postValue(nextSession)
        }
    }
}
