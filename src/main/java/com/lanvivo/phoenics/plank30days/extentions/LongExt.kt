/*
 * Formats a millisecond duration as minutes and seconds through TIMER_STRING_FORMAT, dropping
 * whole hours. For example, 3,725,000 ms gives 62 total minutes minus 60 for one hour, so 2; then
 * 3725 seconds minus 3720, so 5.
 */
package com.lanvivo.phoenics.plank30days.extentions

import com.lanvivo.phoenics.plank30days.TIMER_STRING_FORMAT
import java.util.concurrent.TimeUnit

fun Long.msTimeFormatter(): String {
    return java.lang.String.format(
        TIMER_STRING_FORMAT,
        TimeUnit.MILLISECONDS.toMinutes(this) - TimeUnit.HOURS.toMinutes(
            TimeUnit.MILLISECONDS.toHours(this)
        ),
        TimeUnit.MILLISECONDS.toSeconds(this) - TimeUnit.MINUTES.toSeconds(
            TimeUnit.MILLISECONDS.toMinutes(this)
        )
    )
}
