package com.vallelix.extensions

import com.vallelix.util.Logger
import java.io.IOException

/** A connection failure is only logged; anything else is reported as a warning. */
fun Throwable.logOrReport(tag: String) {
    if (this is IOException) {
        Logger.debug(tag, toString())
    } else {
        Logger.reportWarning(tag, message, this)
    }
}
