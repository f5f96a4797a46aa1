/*
 * Shows the days left and the next session from MainViewModel LiveData, and draws progress on a
 * circle that opens the trainings screen when tapped. Observers are attached once the activity
 * exists, so updates reach the view only while this fragment's lifecycle is active. The next
 * session is asked for once here, and its result arrives later through the nextSession observer.
 * The fragment saves its own level so that MainActivity can restore it.
 */
package com.lanvivo.phoenics.plank30days.main

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.lanvivo.phoenics.plank30days.FRAGMENT_KEY
import com.lanvivo.phoenics.plank30days.MAIN_FRAGMENT_STACK_LEVEL
import com.lanvivo.phoenics.plank30days.R
import com.lanvivo.phoenics.plank30days.TRAINING_DAYS
import com.lanvivo.phoenics.plank30days.training.TrainingsFragment
import com.lanvivo.phoenics.plank30days.widgets.CircularProgressView
import com.lanvivo.phoenics.plank30days.widgets.ItemViewAlphaTouch

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class MainFragment : Fragment(), CoroutineScope {

    /**
     * Assigned in onActivityCreated, so any use before that throws.
     */
    private lateinit var viewModel: MainViewModel

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.main_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel = ViewModelProviders.of(this).get(MainViewModel::class.java)
        viewModel.getRemainingTrainingDays().observe(this, object : Observer<Int> {
            override fun onChanged(t: Int?) {
                view!!.findViewById<TextView>(R.id.remainedTrainingDaysText)
                    .text = getString(R.string.days_left, t.toString())

                t?.let {
                    // Integer percentage of days already done, truncated. For example, with
                    // TRAINING_DAYS of 30 and t of 12, (30 - 12) * 100 / 30 = 60.
                    val percentage = (TRAINING_DAYS - t) * 100 / TRAINING_DAYS
                    view!!.findViewById<CircularProgressView>(R.id.circularView)
                        .setPercentage(
                            percentage
                        )
                }
            }
        })

        viewModel.nextSession.observe(this, object : Observer<String> {
            override fun onChanged(t: String?) {
                view!!.findViewById<TextView>(R.id.nextSessionText)
                    .text = getString(R.string.next_session, t)
            }
        })

        // Skipped when the fragment has no context. The text then keeps whatever nextSession last
        // held.
        context?.let {
            viewModel.getNextSession(it)
        }

        // The same layout gets both a click listener and ItemViewAlphaTouch. The touch listener is
        // set second.
        view!!.findViewById<FrameLayout>(R.id.circleViewLayout)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    openTrainingsFragment()
                }
            })

        view!!.findViewById<FrameLayout>(R.id.circleViewLayout)
            .setOnTouchListener(ItemViewAlphaTouch())
    }

    /**
     * Saving the fragments visibility status.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // This level makes MainActivity add this fragment again when it is recreated.
        outState.putInt(FRAGMENT_KEY, MAIN_FRAGMENT_STACK_LEVEL)
    }

    /**
     * Passes the circle layout to the trainings screen. The four animators cover enter, exit, pop
     * enter and pop exit. addToBackStack lets Back return here. With no fragmentManager, nothing
     * happens.
     */
    private fun openTrainingsFragment() {
        val fragment =
            TrainingsFragment.newInstance(view!!.findViewById<FrameLayout>(R.id.circleViewLayout))
        this.fragmentManager
            ?.beginTransaction()
            ?.setCustomAnimations(
                R.animator.fragment_slide_top_enter,
                R.animator.fragment_slide_top_exit,
                R.animator.fragment_slide_down_enter,
                R.animator.fragment_slide_down_exit
            )
            ?.replace(R.id.container, fragment)
            ?.addToBackStack(null)
            ?.commit()
    }

    companion object {
        fun newInstance() = MainFragment()
    }
}
