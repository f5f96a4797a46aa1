package com.lanvivo.phoenics.plank30days

import android.app.Activity
import android.os.Looper
import android.widget.TextView
import com.lanvivo.phoenics.plank30days.data.database.TrainingRoomDatabase
import org.robolectric.Shadows.shadowOf

// Each test gets a new app and data folder: drop the database instance an earlier test left behind.
fun freshDatabase() {
    val instance = TrainingRoomDatabase::class.java.getDeclaredField("sInstance")
    instance.isAccessible = true
    (instance.get(null) as TrainingRoomDatabase?)?.close()
    instance.set(null, null)
}

// Room and the seeding task work on background threads: run the main looper until the condition holds.
fun waitUntil(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "condition not met in 10 s" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

fun Activity.text(id: Int): String? = findViewById<TextView>(id)?.text?.toString()
