package com.lanvivo.phoenics.plank30days

import android.app.Activity
import android.arch.lifecycle.ViewModelProvider
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.lanvivo.phoenics.plank30days.data.TrainingRepository
import com.lanvivo.phoenics.plank30days.data.database.TrainingDao
import com.lanvivo.phoenics.plank30days.data.database.TrainingRoomDatabase
import com.lanvivo.phoenics.plank30days.main.MainActivity
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

// Each test gets a new app and data folder: drop the database, and the view model factory bound to
// the first test's app, that earlier tests left behind.
fun freshDatabase() {
    val database = TrainingRoomDatabase::class.java.getDeclaredField("sInstance").apply { isAccessible = true }
    (database.get(null) as TrainingRoomDatabase?)?.close()
    database.set(null, null)
    ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
}

// Room and the seeding task work on background threads: run the main looper until the condition holds.
fun waitUntil(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "condition not met in 10 s" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

fun Activity.text(id: Int): String? = findViewById<TextView>(id)?.text?.toString()

// Runs DAO calls off the main thread, as Room requires.
fun <T> db(query: TrainingDao.() -> T): T = runBlocking(Dispatchers.IO) {
    TrainingRoomDatabase.getInstance(RuntimeEnvironment.getApplication())!!.trainingDao().query()
}

fun repository() = TrainingRepository(RuntimeEnvironment.getApplication())

// Opens the database and waits until the first start's plan is seeded.
fun seedPlan() = waitUntil { db { getTraining(1) }?.canPerformTraining == true }

// Starts the app as the launcher does and waits until the plan shows.
fun startMain(daysLeft: Int = 30): ActivityController<MainActivity> {
    seedPlan()
    val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    waitUntil { controller.get().text(R.id.remainedTrainingDaysText) == "$daysLeft days left" }
    return controller
}

// Taps the circle on the main screen and waits until the list shows.
fun openTrainings(controller: ActivityController<MainActivity>): RecyclerView {
    controller.get().findViewById<View>(R.id.circleViewLayout).performClick()
    waitUntil { controller.get().findViewById<RecyclerView>(R.id.trainingRecyclerView)?.adapter?.itemCount == 30 }
    return controller.get().findViewById(R.id.trainingRecyclerView)
}

// The row at a position, once the list has laid it out.
fun RecyclerView.row(position: Int): View {
    scrollToPosition(position)
    waitUntil { findViewHolderForAdapterPosition(position) != null }
    return findViewHolderForAdapterPosition(position)!!.itemView
}

// Moves a training's stored day to the given number of days from now.
fun moveDay(id: Long, days: Double) =
    db { updateUnfinishedTrainings(System.currentTimeMillis() + (days * TimeUnit.DAYS.toMillis(1)).toLong(), id) }

// Whole days from now to a stored day, rounded.
fun daysFromNow(day: Long?): Long = Math.round((day!! - System.currentTimeMillis()) / TimeUnit.DAYS.toMillis(1).toDouble())
