package com.lanvivo.phoenics.plank30days

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.lanvivo.phoenics.plank30days.exercise.ExerciseActivity
import com.lanvivo.phoenics.plank30days.rest.RestDayActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class TrainingsScreenTest {

    private val dayFormat = SimpleDateFormat("EEE, d MMM", Locale.getDefault())

    @Before
    fun setUp() = freshDatabase()

    @Test
    fun listShowsTheDaysAndOnlyThePerformableOneOpensAScreen() {
        val controller = startMain()
        val list = openTrainings(controller)
        val app = shadowOf(controller.get())

        val first = list.row(0)
        assertEquals("Day 1", first.findViewById<TextView>(R.id.trainingDay).text.toString())
        assertEquals(dayFormat.format(Date()), first.findViewById<TextView>(R.id.sessionDate).text.toString())
        assertEquals(first.resources.getDimension(R.dimen.training_item_elevation), first.elevation)
        assertEquals(View.VISIBLE, list.row(4).findViewById<View>(R.id.restImage).visibility)
        list.row(1).performClick()
        assertNull(app.nextStartedActivity)
        list.row(0).performClick()
        assertStarted(app.nextStartedActivity, ExerciseActivity::class.java, 1L)

        runBlocking { (1L..4L).forEach { repository().accomplishSession(it, 20) } }
        waitUntil { list.row(0).findViewById<View>(R.id.doneImage).visibility == View.VISIBLE }
        assertEquals(View.GONE, list.row(0).findViewById<View>(R.id.restImage).visibility)
        list.row(0).performClick()
        assertNull(app.nextStartedActivity)
        list.row(4).performClick()
        assertStarted(app.nextStartedActivity, RestDayActivity::class.java, 5L)
    }

    @Test
    fun resetAsksAndRestartsThePlanFromToday() {
        seedPlan()
        runBlocking { (1L..2L).forEach { repository().accomplishSession(it, 20) } }
        val controller = startMain(28)
        val list = openTrainings(controller)

        resetDialog(controller).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, db { getFinishedTrainings() })

        resetDialog(controller).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { db { getFinishedTrainings() } == 0 && list.row(0).findViewById<View>(R.id.doneImage).visibility == View.GONE }
        (1L..30L).map { db { getTraining(it) } }.forEachIndexed { day, training ->
            assertEquals(day == 0, training.canPerformTraining)
            assertEquals(day.toLong(), daysFromNow(training.currentDay))
        }
        controller.get().onBackPressed()
        waitUntil { controller.get().text(R.id.remainedTrainingDaysText) == "30 days left" }
    }

    @Test
    fun comingBackToTheListRestartsMissedDaysToday() {
        seedPlan()
        runBlocking { repository().accomplishSession(1, 25) }
        moveDay(1, -3.0)
        val list = openTrainings(startMain(29))
        waitUntil { list.row(1).findViewById<TextView>(R.id.sessionDate).text.toString() == dayFormat.format(Date()) }
        assertEquals(28L, daysFromNow(db { getTraining(30) }.currentDay))
    }

    private fun assertStarted(intent: Intent?, screen: Class<*>, training: Long) {
        assertEquals(screen.name, intent!!.component!!.className)
        assertEquals(training, intent.getSerializableExtra("training"))
    }

    private fun resetDialog(controller: ActivityController<*>): AlertDialog {
        controller.get().window.decorView.findViewById<View>(R.id.resetTrainings).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return ShadowDialog.getLatestDialog() as AlertDialog
    }
}
