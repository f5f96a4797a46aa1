/*
 * Runs one timed plank session. On create it asks the view model for the training whose id arrives
 * in the intent, and the observer fills the countdown text, the progress ring and secondsRemaining
 * from that training's execution time. The first fab tap starts a lead-in countdown. When the
 * lead-in ends, the main timer starts and the fab is rewired to pause and resume it. When the main
 * timer finishes, the fab gives way to a save button; a tap there asks the view model to record
 * the session, and the finishedTraining signal then closes the activity.
 */
package com.lanvivo.phoenics.plank30days.exercise

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.os.CountDownTimer
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import be.rijckaert.tim.animatedvector.FloatingMusicActionButton

import com.lanvivo.phoenics.plank30days.ONE_SECOND_IN_MILLIS
import com.lanvivo.phoenics.plank30days.R
import com.lanvivo.phoenics.plank30days.TIME_BEFORE_STARTING_TRAINING
import com.lanvivo.phoenics.plank30days.TRAINING_KEY
import com.lanvivo.phoenics.plank30days.data.database.models.Training
import com.lanvivo.phoenics.plank30days.extentions.msTimeFormatter
import com.lanvivo.phoenics.plank30days.widgets.CustomSaveButton

class ExerciseActivity : AppCompatActivity() {

    enum class TimerState{
        Paused,
        Running
    }

    private lateinit var viewModel : ExerciseViewModel
    private lateinit var training : Training

    /**
     * Chooses whether startStopTimer starts or stops the main timer, and lets onPause stop the
     * timer only when it is actually running.
     */
    private var timerState : TimerState = TimerState.Paused

    /**
     * Assigned only in startCountDownTimer; stopCountDownTimer is reached only while Running, so
     * by then this has been set.
     */
    private lateinit var timer: CountDownTimer
    // The lead-in while it runs; onPause cancels it and onResume runs it again.
    private var startingTimer: CountDownTimer? = null
    private var nextTrainingExecutionTime:Long = 0
    /**
     * Whole seconds left; a resume builds a fresh timer from this value, so a pause at 12.7 s left
     * resumes with a 12000 ms timer.
     */
    private var secondsRemaining: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exercise)
        setTitle(resources.getString(R.string.training_title))
        viewModel = ViewModelProviders.of(this).get(ExerciseViewModel::class.java)
        viewModel.currentTraining.observe(this, Observer<Training> {
            if(it != null){
                training = it
                secondsRemaining = training.executionTime
                // the next session is five seconds longer than this one
                nextTrainingExecutionTime = training.executionTime + 5
                // executionTime is in seconds; scaling by ONE_SECOND_IN_MILLIS gives the same
                // millisecond unit that onTick later passes to msTimeFormatter.
                findViewById<TextView>(R.id.countdownText).text = (training.executionTime * ONE_SECOND_IN_MILLIS).msTimeFormatter()
                setProgressBarValues(training.executionTime.toInt())
            }
        })
        viewModel.finishedTraining.observe(this, Observer {
            if (it != null) {
                if(it) {
                    finish()
                }
            }
        })
        // Throws if the training extra is missing or not a Long.
        viewModel.getTraining(intent.getSerializableExtra(TRAINING_KEY) as Long)
        setButtonsClickListeners()
        findViewById<FloatingMusicActionButton>(R.id.playPauseFab).setImageDrawable(resources.getDrawable(R.drawable.play_icon, null ))
    }

    override fun onResume() {
        super.onResume()
        // Null until the fab is tapped and again after the lead-in ends; otherwise start() runs
        // the lead-in again from its full length.
        startingTimer?.start()
    }

    override fun onPause() {
        super.onPause()
        startingTimer?.cancel()
        // Playing the fab animation keeps its icon in step with the stopped timer, and
        // secondsRemaining keeps the position for a later resume.
        if(timerState == TimerState.Running){
            findViewById<FloatingMusicActionButton>(R.id.playPauseFab).playAnimation()
            stopCountDownTimer()
        }
    }

    internal fun startStopTimer(){
        if(timerState == TimerState.Paused){
            startCountDownTimer()
        }else{
            stopCountDownTimer()
        }
    }

    private fun startCountDownTimer(){
        timerState = TimerState.Running
        // A 30 s training gives a 30000 ms timer that ticks every 500 ms.
        timer = object : CountDownTimer(secondsRemaining * ONE_SECOND_IN_MILLIS, 500){
            override fun onFinish() {
                onTimerFinished()
            }

            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates, so 12700 ms left gives 12.
                secondsRemaining = millisUntilFinished / ONE_SECOND_IN_MILLIS
                updateCountdownUI(millisUntilFinished)
            }
        }.start()
    }

    @SuppressLint("RestrictedApi")
    private fun onTimerFinished(){
        // The fab is hidden next, so this Paused state cannot restart the timer; the save button
        // takes over.
        timerState = TimerState.Paused
        findViewById<FloatingMusicActionButton>(R.id.playPauseFab).playAnimation()
        val saveTrainingButton = findViewById<CustomSaveButton>(R.id.saveTrainingBtn)
        saveTrainingButton.visibility = View.VISIBLE
        findViewById<FloatingMusicActionButton>(R.id.playPauseFab).visibility = View.GONE
        saveTrainingButton.startAnimation()
    }

    private fun stopCountDownTimer(){
        timerState = TimerState.Paused
        timer.cancel()
    }

    private fun updateCountdownUI(milliSeconds: Long){
        findViewById<TextView>(R.id.countdownText).text = milliSeconds.msTimeFormatter()
        // The progress starts at the max set in setProgressBarValues and falls with
        // secondsRemaining, so the ring empties as time runs down.
        findViewById<ProgressBar>(R.id.progressBarCircle).progress = (secondsRemaining).toInt()
    }

    private fun setProgressBarValues(timerLengthSeconds: Int){
        findViewById<ProgressBar>(R.id.progressBarCircle).max = timerLengthSeconds
        findViewById<ProgressBar>(R.id.progressBarCircle).progress = timerLengthSeconds
    }

    private fun setButtonsClickListeners(){
        findViewById<CustomSaveButton>(R.id.saveTrainingBtn).setOnClickListener {
            // training is set by the observer before the timer can finish and show this button; a
            // null id makes the tap do nothing.
            training.id?.let { id ->
                viewModel.finishTraining(id, nextTrainingExecutionTime)
            }
        }
        findViewById<FloatingMusicActionButton>(R.id.playPauseFab).setOnMusicFabClickListener(object : FloatingMusicActionButton.OnMusicFabClickListener{
            override fun onClick(view: View) {
                // The first tap only starts the lead-in; the real timer starts when the lead-in
                // finishes.
                showStartingTextTimer()
                findViewById<TextView>(R.id.startingTrainingText).visibility = View.VISIBLE
            }
        })
    }

    private fun showStartingTextTimer(){
        // Disabled so repeated taps cannot start overlapping lead-ins.
        findViewById<FloatingMusicActionButton>(R.id.playPauseFab).isEnabled = false
        startingTimer = object : CountDownTimer(TIME_BEFORE_STARTING_TRAINING * ONE_SECOND_IN_MILLIS, 500){
            override fun onFinish() {
                // Cleared so that onResume and onPause no longer touch a finished lead-in.
                startingTimer = null
                findViewById<TextView>(R.id.startingTrainingText).visibility = View.GONE
                startStopTimer()
                findViewById<FloatingMusicActionButton>(R.id.playPauseFab).isEnabled = true
                // Replacing the listener makes later taps toggle the main timer instead of
                // starting another lead-in.
                findViewById<FloatingMusicActionButton>(R.id.playPauseFab).setOnMusicFabClickListener(object : FloatingMusicActionButton.OnMusicFabClickListener{
                    override fun onClick(view: View) {
                        startStopTimer()
                    }
                })
            }

            override fun onTick(millisUntilFinished: Long) {
                // Shows the whole seconds left in the lead-in, truncated by integer division.
                findViewById<TextView>(R.id.startingTrainingText).text = resources.getString(R.string.training_starts_in, (millisUntilFinished / ONE_SECOND_IN_MILLIS))
            }
        }.start()
    }

}
