/*
 * Adds a NEWLINE property on String's companion that returns a line feed.
 */
package com.lanvivo.phoenics.plank30days.extentions

val String.Companion.NEWLINE
    get() = "\n"
