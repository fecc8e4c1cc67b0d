package com.vallelix

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until the condition holds: the app's network calls answer on other threads. */
fun waitFor(timeoutMs: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(10)
    }
}
