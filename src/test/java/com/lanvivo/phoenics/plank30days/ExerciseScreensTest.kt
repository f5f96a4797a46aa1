package com.lanvivo.phoenics.plank30days

import android.app.Activity
import android.arch.lifecycle.ViewModelProviders
import android.graphics.drawable.StateListDrawable
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import be.rijckaert.tim.animatedvector.FloatingMusicActionButton
import com.lanvivo.phoenics.plank30days.exercise.ExerciseActivity
import com.lanvivo.phoenics.plank30days.main.MainActivity
import com.lanvivo.phoenics.plank30days.rest.RestDayActivity
import com.lanvivo.phoenics.plank30days.rest.RestDayViewModel
import com.lanvivo.phoenics.plank30days.widgets.CustomSaveButton
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class ExerciseScreensTest {

    @Before
    fun setUp() = freshDatabase()

    private fun advance(seconds: Double) =
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((seconds * 1000).toLong()))

    // Taps the performable row in the list and starts the screen it asks for.
    private fun <T : Activity> tapRow(main: ActivityController<MainActivity>, position: Int, screen: Class<T>): ActivityController<T> {
        openTrainings(main).row(position).performClick()
        return Robolectric.buildActivity(screen, shadowOf(main.get()).nextStartedActivity).setup()
    }

    @Test
    fun exerciseCountsDownAfterTheLeadInAndBothPauseWhenLeft() {
        val controller = tapRow(startMain(), 0, ExerciseActivity::class.java)
        val exercise = controller.get()
        val progress = exercise.findViewById<ProgressBar>(R.id.progressBarCircle)
        val fab = exercise.findViewById<FloatingMusicActionButton>(R.id.playPauseFab)
        waitUntil { exercise.text(R.id.countdownText) == "00:20" }
        assertEquals(20, progress.max)
        assertEquals(20, progress.progress)
        val playLook = fab.drawable

        fab.performClick()
        advance(1.0)
        assertEquals("Training starts in 3", exercise.text(R.id.startingTrainingText))
        controller.pause()
        advance(5.0)
        assertEquals("00:20", exercise.text(R.id.countdownText))
        controller.resume()
        advance(4.0)
        assertEquals(View.GONE, exercise.findViewById<View>(R.id.startingTrainingText).visibility)
        advance(5.6)
        assertEquals("00:14", exercise.text(R.id.countdownText))
        assertEquals(14, progress.progress)

        fab.performClick()
        advance(3.0)
        assertEquals("00:14", exercise.text(R.id.countdownText))
        fab.performClick()
        advance(2.2)
        assertEquals("00:12", exercise.text(R.id.countdownText))
        assertNotSame(playLook, fab.drawable)

        controller.pause()
        advance(3.0)
        assertEquals("00:12", exercise.text(R.id.countdownText))
        assertSame(playLook, fab.drawable)
    }

    @Test
    fun savingTheExerciseFinishesTheDayAndUnlocksALongerNext() {
        val main = startMain()
        val exercise = tapRow(main, 0, ExerciseActivity::class.java).get()
        waitUntil { exercise.text(R.id.countdownText) == "00:20" }
        exercise.findViewById<View>(R.id.playPauseFab).performClick()
        advance(25.0)
        val save = exercise.findViewById<CustomSaveButton>(R.id.saveTrainingBtn)
        assertEquals(View.GONE, exercise.findViewById<View>(R.id.playPauseFab).visibility)
        assertEquals(View.VISIBLE, save.visibility)
        advance(1.0)
        assertEquals("Save", save.text.toString())
        assertTrue(save.background is StateListDrawable)
        assertEquals(save.resources.getDimension(R.dimen.custom_save_btn_width).toInt(), save.layoutParams.width)

        save.performClick()
        waitUntil { exercise.isFinishing }
        val (first, second) = (1L..2L).map { db { getTraining(it) } }
        assertTrue(first.finished && second.canPerformTraining)
        assertEquals(25L, second.executionTime)
        val list = main.get().findViewById<RecyclerView>(R.id.trainingRecyclerView)
        waitUntil { list.row(0).findViewById<View>(R.id.doneImage).visibility == View.VISIBLE }
        main.get().onBackPressed()
        waitUntil { main.get().text(R.id.remainedTrainingDaysText) == "29 days left" }
    }

    @Test
    fun restDayShowsItsTextAndFinishUnlocksTheNextWithTheSameTime() {
        seedPlan()
        runBlocking { (1L..4L).forEach { repository().accomplishSession(it, 30 + it) } }
        val rest = tapRow(startMain(26), 4, RestDayActivity::class.java).get()
        val text = rest.findViewById<TextView>(R.id.restDayText).text
        assertEquals("Today\nRest", text.toString())
        val span = (text as Spanned).getSpans(0, text.length, RelativeSizeSpan::class.java).single()
        assertEquals("\nRest", text.substring(text.getSpanStart(span)))

        waitUntil { ViewModelProviders.of(rest).get(RestDayViewModel::class.java).currentTraining.value != null }
        rest.findViewById<View>(R.id.finishBtn).performClick()
        waitUntil { rest.isFinishing }
        val (fifth, sixth) = (5L..6L).map { db { getTraining(it) } }
        assertTrue(fifth.finished && sixth.canPerformTraining)
        assertEquals(34L, sixth.executionTime)
    }
}
