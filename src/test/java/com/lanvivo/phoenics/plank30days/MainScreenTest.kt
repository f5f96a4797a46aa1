package com.lanvivo.phoenics.plank30days

import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.lanvivo.phoenics.plank30days.main.MainActivity
import com.lanvivo.phoenics.plank30days.main.MainFragment
import com.lanvivo.phoenics.plank30days.training.TrainingsFragment
import com.lanvivo.phoenics.plank30days.widgets.CircularProgressView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    @Before
    fun setUp() = freshDatabase()

    @Test
    fun launcherShowsThirtyDaysLeftOnFreshDatabase() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil { activity.text(R.id.remainedTrainingDaysText) == "30 days left" }
    }

    @Test
    fun firstStartSeedsThePlan() {
        startMain()
        val trainings = (1L..30L).map { db { getTraining(it) } }
        trainings.forEachIndexed { day, training ->
            assertEquals((day + 1).toLong(), training.id)
            assertEquals(20L, training.executionTime)
            assertEquals(day == 0, training.canPerformTraining)
            assertEquals(day > 0 && day % 4 == 0, training.isRestDay)
            assertEquals(day.toLong(), daysFromNow(training.currentDay))
        }
        assertEquals(listOf(5L, 9L, 13L, 17L, 21L, 25L, 29L), trainings.filter { it.isRestDay }.map { it.id })
    }

    @Test
    fun mainScreenShowsDaysLeftShareAndNextSession() {
        val controller = startMain()
        val activity = controller.get()
        assertEquals("Next session: today", activity.text(R.id.nextSessionText))
        val circle = activity.findViewById<FrameLayout>(R.id.circleViewLayout)
        assertNotNull(circle.getChildAt(1).animation)

        runBlocking { repository().accomplishSession(1, 25) }
        waitUntil { activity.text(R.id.remainedTrainingDaysText) == "29 days left" }
        assertEquals(3, percentage(activity.findViewById(R.id.circularView)))
        controller.pause().stop().destroy()
        val again = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil { again.text(R.id.nextSessionText) == "Next session: tomorrow" }
    }

    @Test
    fun circleOpensTheTrainingsAndBackReturns() {
        val controller = startMain()
        val activity = controller.get()
        val circle = activity.findViewById<View>(R.id.circleViewLayout)
        circle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        assertEquals(0.3f, circle.alpha)
        circle.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10f, 10f, 0))
        assertEquals(1f, circle.alpha)
        waitUntil { topFragment(controller) is TrainingsFragment }
        assertEquals(30, activity.findViewById<RecyclerView>(R.id.trainingRecyclerView).adapter!!.itemCount)

        activity.onBackPressed()
        waitUntil { topFragment(controller) is MainFragment }
    }

    @Test
    fun recreatingKeepsTheScreenShown() {
        val controller = startMain()
        controller.recreate()
        waitUntil { topFragment(controller) is MainFragment }
        openTrainings(controller)
        controller.recreate()
        waitUntil { topFragment(controller) is TrainingsFragment }
        assertEquals(1, controller.get().supportFragmentManager.fragments.size)
    }

    private fun topFragment(controller: ActivityController<MainActivity>) =
        controller.get().supportFragmentManager.findFragmentById(R.id.container)

    private fun percentage(view: CircularProgressView): Int =
        CircularProgressView::class.java.getDeclaredField("percentage").also { it.isAccessible = true }.getInt(view)
}
