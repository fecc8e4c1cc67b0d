/*
 * Checks that a whole string matches Android's built-in email address pattern.
 */
package com.vallelix.util

import android.util.Patterns

object ValidationUtils {
    @JvmStatic
    fun isValidEmail(email: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(email).matches()
}
