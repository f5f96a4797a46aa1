package com.lanvivo.phoenics.plank30days.data

import android.app.Application
import android.arch.lifecycle.LiveData
import android.content.Context
import com.lanvivo.phoenics.plank30days.FIRST_TRAINING
import com.lanvivo.phoenics.plank30days.ONE_DAY
import com.lanvivo.phoenics.plank30days.R
import com.lanvivo.phoenics.plank30days.TRAINING_DAYS
import com.lanvivo.phoenics.plank30days.UNFINISHED_TRAINING
import com.lanvivo.phoenics.plank30days.data.database.TrainingDao
import com.lanvivo.phoenics.plank30days.data.database.TrainingRoomDatabase
import com.lanvivo.phoenics.plank30days.data.database.models.Training
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TrainingRepository(application: Application) {

    //The TrainingDao used for db queries
    private var trainingDao: TrainingDao = TrainingRoomDatabase.getInstance(application)?.trainingDao()!!


    /*
    returns with a LiveData object containing the training's table records, so the
    view layer knows when it should update it's UI elements
     */
    fun getTrainingsList(): LiveData<List<Training>> = trainingDao.getAllTrainings()


    /*
    returns the count of remaining trainings, so the view layer knows what should it display on
    the action bar as days
     */
    fun getRemainingTrainings(): LiveData<Int> = trainingDao.getRemainingTrainingCount()

    /*
    returns whether the next training can be performed today or tomorrow. If a later date has
    begun since the last finished training, the user can train today.
     */
    suspend fun getNextSession(context: Context): String {

        return withContext(Dispatchers.IO) {

            // The finished count doubles as the id of the last finished training, so ids must run
            // 1..30 and be finished in order.
            val lastTrainingId = trainingDao.getFinishedTrainings()

            val todaysTraining = context.getString(R.string.todays_training)
            val tomorrowsTraining = context.getString(R.string.tomorrows_training)

            //if there is no training is finished yet, the user can train today
            if (lastTrainingId == UNFINISHED_TRAINING) {
                todaysTraining
            } else {

                val lastTraining = trainingDao.getTraining(lastTrainingId.toLong())
                val today = Date(System.currentTimeMillis())
                // A null stored day makes lastDate null; the result then depends on how Date.after
                // treats null.
                val lastDate = lastTraining.currentDay?.let { Date(it) }

                /*
                if after performing the last training 1 or more days have passed,
                the remaining trainings were shifted to the current date,
                so the user can train TODAY
                */
                if (today.after(lastDate?.let { addDay(it, ONE_DAY) })) {
                    todaysTraining
                } else {
                    tomorrowsTraining
                }
            }
        }
    }

    /*
    Marks the last performed training as accomplished, makes the next one available
    and stores the execution time
     */
    suspend fun accomplishSession(id: Long, executionTime: Long) {
        withContext(Dispatchers.IO) {
            // This must run first so that the finished count includes this session and "+1" below
            // points at the following training.
            trainingDao.accomplishSession(id)
            makeNextTrainingAvailableToPerform()
            // This runs after the count update, so the execution time is written to the next
            // training, not the one just finished.
            updateTrainingExecutionTime(executionTime)
        }

    }

    //resets all trainings, scheduling them one day apart starting from today
    suspend fun resetTrainings(){
        withContext(Dispatchers.IO){

            val today = Calendar.getInstance().time
            val todayInMillis = today.time

            // This is a fixed 24-hour step, so dates keep the current time of day and ignore
            // calendar shifts such as DST.
            val dayOneMillis = TimeUnit.DAYS.toMillis(1)
            for(i in 0 until TRAINING_DAYS){
                // For example, i = 0 gives today and training 1, and i = 29 gives today + 29 days
                // and training 30.
                val nextDay = todayInMillis + i * dayOneMillis
                trainingDao.resetTrainings(nextDay, (i+1).toLong())
            }

            // first training is available to perform
            trainingDao.makeNextTrainingAvailableToPerform(FIRST_TRAINING)
        }
    }

    /*
    returns with a Training with the specified ID for the training fragment
     */
    suspend fun getTraining(id: Long) : Training{
        return withContext(Dispatchers.IO){
            trainingDao.getTraining(id)
        }
    }


    // reschedules the unfinished trainings one day apart, starting from today
    suspend fun updateUnfinishedTrainings() {
        withContext(Dispatchers.IO) {

            val finishedTrainings = trainingDao.getFinishedTrainings()

            // Nothing is rescheduled before the first finished training, since the reset schedule
            // still applies.
            if (finishedTrainings != UNFINISHED_TRAINING) {

                val today = Date(System.currentTimeMillis())

                //the current time in milliseconds
                val timestamp = Calendar.getInstance().time.time
                val dayOneMillis = TimeUnit.DAYS.toMillis(1)
                val lastTraining = trainingDao.getTraining(finishedTrainings.toLong())
                val lastDayDate = lastTraining.currentDay?.let { Date(it) }
                var counter = 0

                // A later date has begun, so the trainings after the last finished one restart today.
                // For example, with 5 finished, trainings 6..30 get today through today + 24 days.
                if (today.after(lastDayDate?.let { addDay(it, ONE_DAY) })) {
                    for (i in finishedTrainings + 1..TRAINING_DAYS) {
                        val nextDay = timestamp + counter * dayOneMillis
                        trainingDao.updateUnfinishedTrainings(nextDay, i.toLong())
                        counter++
                    }
                } else {

                    /*
                    otherwise the rescheduling starts with the last finished training
                    */
                    for (i in finishedTrainings..TRAINING_DAYS) {

                        val nextDay = timestamp + counter * dayOneMillis
                        trainingDao.updateUnfinishedTrainings(nextDay, i.toLong())
                        counter++
                    }
                }
            }
        }
    }


    //returns the start of the day shifted by the given number of days, so that dates are compared
    private fun addDay(date: Date, numberOfDays: Int): Date {
        val calendar = Calendar.getInstance()
        calendar.time = date
        calendar.add(Calendar.DAY_OF_YEAR, numberOfDays)
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar.time
    }


    //updates the next training's time records
    private fun updateTrainingExecutionTime(nextTrainingExecutionTime: Long) {
        // This must be called after accomplishSession updated the count; otherwise it would target
        // the training just performed.
        val nextTrainingId = (trainingDao.getFinishedTrainings() + 1).toLong()
        trainingDao.updateNextTrainingExecutionTime(nextTrainingExecutionTime, nextTrainingId)
    }

    //make the next training available to perform (after performing the last one)
    private fun makeNextTrainingAvailableToPerform() {
        val nextTrainingId = (trainingDao.getFinishedTrainings() + 1).toLong()
        trainingDao.makeNextTrainingAvailableToPerform(nextTrainingId)
    }
}
