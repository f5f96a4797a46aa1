package com.lanvivo.phoenics.plank30days

//the app deals with a 30 days plank exercises, so the training period is 30 days
const val TRAINING_DAYS = 30
/*If the user hasn't performed the next training and passes more than one day, all upcoming trainings
    will be shifted to the current date, so the user has to do the remaining trainings until the current date*/
const val ONE_DAY = 1

//the user's first training's id in the database
const val FIRST_TRAINING = 1L
/**
 * Availability and finished flags are stored as 0/1 integers, and a finished count of 0 means no
 * training is done yet.
 */
const val UNAVAILABLE_TRAINING = 0
const val AVAILABLE_TRAINING = 1
const val UNFINISHED_TRAINING = 0
const val FINISHED_TRAINING = 1
/**
 * Back stack depths, used to tell whether the main or the training fragment is on top.
 */
const val MAIN_FRAGMENT_STACK_LEVEL = 1
const val TRAINING_FRAGMENT_STACK_LEVEL = 2
const val FRAGMENT_KEY = "main"
const val TRAINING_KEY = "training"
/**
 * Countdown before a training starts; the unit is not shown here.
 */
const val TIME_BEFORE_STARTING_TRAINING = 4L
// a stopper variable for the training fragment's countdown timer
const val ONE_SECOND_IN_MILLIS = 1000
//the date format for the training days on the training timer
const val EXERCISE_TIMER_FORMAT = "EEE, d MMM"
//the training timer's minute and second format
const val TIMER_STRING_FORMAT = "%02d:%02d"

//the animation duration for the save button
const val SAVE_BUTTON_ANIMATION_DURATION : Long = 700
