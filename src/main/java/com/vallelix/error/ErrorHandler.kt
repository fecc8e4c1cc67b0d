package com.vallelix.error

import android.app.Activity
import android.widget.Toast
import com.vallelix.util.Logger
import nl.vallelix.facilicom.R
import java.io.IOException

/** Tells the user that something failed: a lost connection, or any other error. */
object ErrorHandler {
    private const val TAG = "ErrorHandler"

    @JvmStatic
    fun handleError(activity: Activity, error: Throwable) {
        Logger.reportWarning(TAG, error.message, error)
        val message = if (error is IOException) R.string.ERROR_NO_CONNECTION else R.string.GENERAL_ERROR_DESCRIPTION
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
    }
}
