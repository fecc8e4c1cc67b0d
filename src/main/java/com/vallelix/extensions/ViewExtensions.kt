package com.vallelix.extensions

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.text.Editable
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.LayoutRes
import androidx.core.widget.CompoundButtonCompat
import com.vallelix.util.helper.SimpleTextWatcher

private const val FADE_DURATION_MS = 200L

/** VISIBLE when [visible], else GONE. */
fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

fun View.getVisible(): Boolean = visibility == View.VISIBLE

fun View.fadeIn() {
    animate().cancel()
    if (visibility != View.VISIBLE) {
        alpha = 0f
        visibility = View.VISIBLE
    }
    animate().alpha(1f).setDuration(FADE_DURATION_MS)
}

/** Fades the view out, then makes it GONE. */
fun View.fadeOut() {
    animate().cancel()
    animate().alpha(0f).setDuration(FADE_DURATION_MS).withEndAction { visibility = View.GONE }
}

fun ViewGroup.inflate(@LayoutRes layout: Int, attachToRoot: Boolean = false): View =
    LayoutInflater.from(context).inflate(layout, this, attachToRoot)

/** Caps the text at [limit] characters and keeps "length/limit" in [counter]. */
fun EditText.setCharLimitTextView(limit: Int, counter: TextView) {
    filters = filters.filterNot { it is InputFilter.LengthFilter }.toTypedArray() + InputFilter.LengthFilter(limit)
    counter.text = "${text.length}/$limit"
    addTextChangedListener(object : SimpleTextWatcher {
        override fun afterTextChanged(editable: Editable) {
            counter.text = "${editable.length}/$limit"
        }
    })
}

/** Sets the checked state without telling any listener, then listens with [listener]. */
fun CompoundButton.setCheckedSilently(checked: Boolean, listener: CompoundButton.OnCheckedChangeListener) {
    setOnCheckedChangeListener(null)
    isChecked = checked
    setOnCheckedChangeListener(listener)
}

/** Tints the button's box or circle (not the text) with [color]. */
fun CompoundButton.setDrawableColorFilter(@ColorInt color: Int) {
    CompoundButtonCompat.getButtonDrawable(this)?.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
}
