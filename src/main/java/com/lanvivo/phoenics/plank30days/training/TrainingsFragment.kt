/*
 * Lists the user's trainings in a RecyclerView and opens the matching screen when one is chosen.
 * TrainingsViewModel supplies the list as LiveData that fills TrainingRecycleViewAdapter. The
 * adapter reports clicks back through onTrainingSelected or onRestDaySelected, each of which
 * starts an activity with the training id as an extra. The view is inflated in onCreateView, while
 * the view model, adapter and observer are set up in onActivityCreated, which relies on that view
 * existing. Each resume asks the view model to update unfinished trainings, and the options menu
 * offers a reset that must be confirmed.
 */
package com.lanvivo.phoenics.plank30days.training

import android.app.AlertDialog
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup

import com.lanvivo.phoenics.plank30days.FRAGMENT_KEY
import com.lanvivo.phoenics.plank30days.R
import com.lanvivo.phoenics.plank30days.TRAINING_FRAGMENT_STACK_LEVEL
import com.lanvivo.phoenics.plank30days.TRAINING_KEY
import com.lanvivo.phoenics.plank30days.data.database.models.Training
import com.lanvivo.phoenics.plank30days.exercise.ExerciseActivity
import com.lanvivo.phoenics.plank30days.rest.RestDayActivity
import com.lanvivo.phoenics.plank30days.training.adapter.TrainingRecycleViewAdapter
import com.lanvivo.phoenics.plank30days.widgets.RevealCircleAnimatorHelper

/**
 *  Represent ViewPager page. It shows list of all trainings for user and its allow him to select
 *  training for particular day which leads to Exercise activity.
 */

class TrainingsFragment : Fragment(), TrainingRecycleViewAdapter.OnTrainingItemClickListener {
    private lateinit var viewModel: TrainingsViewModel
    private lateinit var viewAdapter: TrainingRecycleViewAdapter
    // Added with each view and removed with it, so no listener outlives its view.
    private var backStackListener: FragmentManager.OnBackStackChangedListener? = null

    companion object {
        /**
         * sourceView defaults to null; it and the new empty arguments bundle are handed to
         * RevealCircleAnimatorHelper.addBundleValues.
         */
        fun newInstance(sourceView: View? = null): TrainingsFragment {
            val instance = TrainingsFragment()

            instance.arguments = Bundle()
            RevealCircleAnimatorHelper.addBundleValues(instance.arguments, sourceView)

            return instance
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Without this call, onCreateOptionsMenu below is never invoked for this fragment.
        setHasOptionsMenu(true)

        val view = inflater.inflate(R.layout.training_fragment, container, false)

        fragmentManager?.run {
            // Runs the reveal animation again on every back stack change while this view lives.
            // It reuses the container and view captured here.
            backStackListener = FragmentManager.OnBackStackChangedListener {
                val helper = RevealCircleAnimatorHelper()
                helper.create(this@TrainingsFragment, container)
                helper.start(view)
            }
            // backStackListener was set on the line above, so the !! cannot throw; onDestroyView
            // removes this same instance.
            addOnBackStackChangedListener(backStackListener!!)
        }

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        backStackListener?.let { fragmentManager?.removeOnBackStackChangedListener(it) }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel = ViewModelProviders.of(this).get(TrainingsViewModel::class.java)

        // The observer uses viewAdapter, which setupRecycler creates only after observe is called;
        // LiveData delivers to an observer only once its owner is started, so the adapter exists
        // by the first delivery.
        val trainingsObserver: Observer<List<Training>> = Observer {
            viewAdapter.addAll(it!!)
        }

        viewModel.getTrainingsList().observe(this, trainingsObserver)
        setupRecycler()

        // This must follow setupRecycler, which creates the adapter this assignment targets.
        viewAdapter.onTrainingItemClickListener = this
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, including the return from ExerciseActivity or
        // RestDayActivity.
        viewModel.updateUnfinishedTrainings()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(FRAGMENT_KEY, TRAINING_FRAGMENT_STACK_LEVEL)
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)

        inflater?.inflate(R.menu.trainings_menu, menu)

        menu?.findItem(R.id.resetTrainings)?.setOnMenuItemClickListener {
            showResetTrainingsAlertDialog()
            // Returning false leaves the click unconsumed, so the normal menu item handling still
            // runs after the dialog is shown.
            false
        }
    }

    private fun setupRecycler() {
        viewAdapter = TrainingRecycleViewAdapter()
        val viewManager = LinearLayoutManager(context)
        // view!! requires onCreateView to have returned a view; this method is only called from
        // onActivityCreated, which comes after it.
        view!!.findViewById<RecyclerView>(R.id.trainingRecyclerView).apply {
            setHasFixedSize(true)
            layoutManager = viewManager
            adapter = viewAdapter
        }
    }

    override fun onTrainingSelected(training: Training) {
        val intent = Intent(activity, ExerciseActivity::class.java)

        // RestDayActivity reads this same key as a Long.
        intent.putExtra(TRAINING_KEY, training.id)
        startActivity(intent)
    }

    override fun onRestDaySelected(training: Training) {
        val intent = Intent(activity, RestDayActivity::class.java)

        intent.putExtra(TRAINING_KEY, training.id)
        startActivity(intent)
    }

    private fun showResetTrainingsAlertDialog() {
        val builder = AlertDialog.Builder(context)

        builder.setTitle(R.string.reset_trainings_title)
            .setMessage(R.string.reset_trainings_message)
            .setPositiveButton(R.string.reset) { dialog, _ ->
                dialog.dismiss()
                // The reset runs only from the positive button; cancelling just dismisses the
                // dialog.
                viewModel.resetTrainings()
            }.setNegativeButton(R.string.cancel) { dialog, _ ->
                dialog.dismiss()
            }

        builder.create().show()
    }
}
