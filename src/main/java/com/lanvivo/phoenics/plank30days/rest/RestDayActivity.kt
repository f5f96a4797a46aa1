/*
 * Shows the rest-day screen for one training whose id arrives as an intent extra. The activity
 * asks RestDayViewModel to load that training and keeps it, with its execution time, from
 * currentTraining. The finish button passes both back to finishTraining, and the screen closes
 * only once finishedTraining emits true, after the save has completed.
 */
package com.lanvivo.phoenics.plank30days.rest

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.RelativeSizeSpan
import android.widget.Button
import android.widget.TextView

import com.lanvivo.phoenics.plank30days.R
import com.lanvivo.phoenics.plank30days.TRAINING_KEY
import com.lanvivo.phoenics.plank30days.data.database.models.Training
import com.lanvivo.phoenics.plank30days.extentions.NEWLINE

/**
 * Launchable activity which is shown in a rest day.
 */
class RestDayActivity : AppCompatActivity() {
    private lateinit var viewModel: RestDayViewModel
    private var nextTrainingExecutionTime: Long = 0
    private lateinit var training: Training

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rest)
        title = resources.getString(R.string.rest_day_title)

        viewModel = ViewModelProviders.of(this).get(RestDayViewModel::class.java)

        // TRAINING_KEY must match the extra written by TrainingsFragment, which puts the
        // training id.
        val trainingId = intent.getSerializableExtra(TRAINING_KEY) as Long
        // The result is not returned here; it arrives later through currentTraining, observed
        // below.
        viewModel.getTraining(trainingId)

        viewModel.currentTraining.observe(this, Observer {
            if (it != null) {
                training = it
                // This is set together with training, so once the isInitialized check passes, the
                // time sent on finish comes from the loaded training rather than the default 0.
                nextTrainingExecutionTime = training.executionTime
            }
        })

        viewModel.finishedTraining.observe(this, Observer {
            if (it != null) {
                if (it) {
                    finish()
                }
            }
        })

        findViewById<Button>(R.id.finishBtn).setOnClickListener {
            // Nothing is finished before the training has arrived or when it has no id.
            if (::training.isInitialized) training.id?.let {
                viewModel.finishTraining(it, nextTrainingExecutionTime)
            }
        }
        setRestDaySpanText()
    }

    private fun setRestDaySpanText() {
        val todayText = resources.getString(R.string.today_text)
        val restText = resources.getString(R.string.rest_text)
        val text = TextUtils.join(String.NEWLINE, arrayOf(todayText, restText))
        val spannableString = SpannableString(text)
        // The span starts at todayText.length, the first separator character, so the separator and
        // the rest text are scaled 1.5 times while the today text keeps its size; for a
        // five-character todayText it covers index 5 to the end.
        spannableString.setSpan(
            RelativeSizeSpan(1.5f),
            todayText.length,
            text.length,
            Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )
        findViewById<TextView>(R.id.restDayText).run {
            setText(spannableString)
        }
    }
}
