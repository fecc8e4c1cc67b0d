package com.vallelix.util

import android.util.Log
import javax.inject.Inject

/**
 * Writes to the Android log. An instance logs under its [tag] (or "Vallelix" while none is set);
 * the companion functions take the tag per call.
 */
class Logger @Inject constructor() {
    var tag: String? = null

    @JvmOverloads
    fun report(message: String, exception: Throwable? = null) {
        reportWarning(tag ?: DEFAULT_TAG, message, exception)
    }

    companion object {
        private const val DEFAULT_TAG = "Vallelix"

        @JvmStatic
        fun debug(tag: String, message: String) {
            Log.d(tag, message)
        }

        @JvmStatic
        @JvmOverloads
        fun reportWarning(tag: String, message: String? = null, throwable: Throwable? = null) {
            Log.w(tag, message ?: throwable?.message ?: "", throwable)
        }
    }
}
