/*
 * Builds a single shared Room database for the app and fills it with the training plan the first
 * time its file is created. getInstance creates the database lazily and registers a creation
 * callback. On creation, the callback starts an AsyncTask. That task builds 30 daily rows, inserts
 * them through getInstance's DAO, and then unlocks the first session.
 */
package com.lanvivo.phoenics.plank30days.data.database

import android.arch.persistence.db.SupportSQLiteDatabase
import android.arch.persistence.room.Database
import android.arch.persistence.room.Room
import android.arch.persistence.room.RoomDatabase
import android.content.Context
import android.os.AsyncTask

import com.lanvivo.phoenics.plank30days.FIRST_TRAINING
import com.lanvivo.phoenics.plank30days.data.database.models.Training

import java.util.Calendar
import java.util.concurrent.TimeUnit

@Database(entities = arrayOf(Training::class), version = 2)
abstract class TrainingRoomDatabase : RoomDatabase() {
    abstract fun trainingDao(): TrainingDao

    companion object {
        private val DATABASE_NAME = "training.db"
        @Volatile private var sInstance: TrainingRoomDatabase? = null
        private val LOCK = Any()

        /**
         * Uses double-checked locking: the volatile field lets later calls skip the lock, and the
         * second null check stops two threads from both building. The application context keeps
         * the database from holding on to a shorter-lived context.
         */
        fun getInstance(context: Context): TrainingRoomDatabase? {
            if (sInstance == null) {
                synchronized(LOCK) {
                    if (sInstance == null) {
                        sInstance = Room.databaseBuilder(context.applicationContext,
                                TrainingRoomDatabase::class.java, DATABASE_NAME)
                                .addCallback(object : RoomDatabase.Callback() {
                                    // Fills in the training plan when the database is first created
                                    override fun onCreate(db: SupportSQLiteDatabase) {
                                        super.onCreate(db)
                                        // Room calls onCreate only when the database file is first
                                        // created, so the plan is seeded once. The insert runs on
                                        // the AsyncTask's background thread.
                                        createTrainings(context)
                                    }
                                }).build()
                    }
                }
            }
            return sInstance
        }

        fun createTrainings(context: Context) {
            TrainingsCreator().execute(context)
        }

        class TrainingsCreator : AsyncTask<Context, Void, Void>() {
            override fun doInBackground(vararg params: Context): Void? {
                val trainings: MutableList<Training> = mutableListOf()

                val calendar = Calendar.getInstance()
                val currentDay = calendar.time.time

                val dayInMilis = TimeUnit.DAYS.toMillis(1)

                // Days 0 to 29 give 30 rows. Each date is now plus day times 86,400,000 ms, so day
                // 4 is 345,600,000 ms after the first.
                for (day in 0..29) {
                    val training = Training(
                            currentDay = currentDay + day * dayInMilis,
                            executionTime = 20,
                            finished = false,
                            canPerformTraining = false
                    )

                    // Marks days 4, 8, … 28 as rest days, seven in all. The day > 0 check keeps
                    // day 0, where 0 % 4 == 0, a training day.
                    if (day % 4 == 0 && day > 0) {
                        training.isRestDay = true
                    }

                    trainings.add(training)
                }

                getInstance(params[0])?.trainingDao()?.insertAll(trainings)
                // Runs after insertAll so that the row with the FIRST_TRAINING id already exists
                // when its canPerformTraining flag is set.
                getInstance(params[0])?.trainingDao()?.makeNextTrainingAvailableToPerform(FIRST_TRAINING)

                return null
            }
        }
    }
}
