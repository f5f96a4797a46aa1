package com.lanvivo.phoenics.plank30days.main

import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import com.lanvivo.phoenics.plank30days.R
import com.lanvivo.phoenics.plank30days.training.TrainingsFragment

class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // A missing "main" key reads as 0 and adds no fragment. MainFragment saves 1, and 2
        // selects the trainings screen.
        if (savedInstanceState == null)
            addMainFragment()
        else if (savedInstanceState.getInt("main") == 1)
            addMainFragment()
        else if (savedInstanceState.getInt("main") == 2)
            addTrainingsFragment()
    }

    private fun addMainFragment() {
        val fragment = MainFragment.newInstance()
        supportFragmentManager.beginTransaction().add(R.id.container, fragment).commit()
    }

    private fun addTrainingsFragment() {
        val fragment = TrainingsFragment.newInstance()
        supportFragmentManager.beginTransaction().add(R.id.container, fragment).commit()
    }

}
