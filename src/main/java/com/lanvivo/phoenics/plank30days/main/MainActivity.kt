/*
 * Hosts the app's single fragment container. On creation it picks the first screen from the level
 * that a fragment saved. MainFragment then swaps in the trainings screen by itself.
 */
package com.lanvivo.phoenics.plank30days.main

import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import com.lanvivo.phoenics.plank30days.FRAGMENT_KEY
import com.lanvivo.phoenics.plank30days.MAIN_FRAGMENT_STACK_LEVEL
import com.lanvivo.phoenics.plank30days.R
import com.lanvivo.phoenics.plank30days.TRAINING_FRAGMENT_STACK_LEVEL
import com.lanvivo.phoenics.plank30days.training.TrainingsFragment

class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // A missing key reads as 0 and adds no fragment. MainFragment saves its level, and the
        // training level selects the trainings screen.
        if (savedInstanceState == null)
            addMainFragment()
        else if (savedInstanceState.getInt(FRAGMENT_KEY) == MAIN_FRAGMENT_STACK_LEVEL)
            addMainFragment()
        else if (savedInstanceState.getInt(FRAGMENT_KEY) == TRAINING_FRAGMENT_STACK_LEVEL)
            addTrainingsFragment()
    }

    /**
     * Uses add rather than replace and makes no back-stack entry, so Back from this screen leaves
     * the activity.
     */
    private fun addMainFragment() {
        val fragment = MainFragment.newInstance()
        supportFragmentManager.beginTransaction().add(R.id.container, fragment).commit()
    }

    /**
     * Shows the trainings screen directly when the saved level names it. It has no shared-element
     * view, unlike the path from MainFragment.
     */
    private fun addTrainingsFragment() {
        val fragment = TrainingsFragment.newInstance()
        supportFragmentManager.beginTransaction().add(R.id.container, fragment).commit()
    }

}
