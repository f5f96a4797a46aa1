package com.lanvivo.phoenics.plank30days

import com.lanvivo.phoenics.plank30days.main.MainActivity
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    @Before
    fun setUp() = freshDatabase()

    @Test
    fun launcherShowsThirtyDaysLeftOnFreshDatabase() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil { activity.text(R.id.remainedTrainingDaysText) == "30 days left" }
    }
}
