/*
 * Lets a Kotlin class implement TextWatcher by overriding only the callbacks it needs, since the
 * interface gives each one an empty body.
 */
package com.vallelix.util.helper

import android.text.Editable
import android.text.TextWatcher

/** A TextWatcher whose callbacks do nothing unless overridden. */
interface SimpleTextWatcher : TextWatcher {
    override fun beforeTextChanged(sequence: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(sequence: CharSequence, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(editable: Editable) {}
}
