/*
 * View helpers for screens: dp-to-pixel conversion, showing and hiding the soft keyboard,
 * recognising a go or Enter action, wiring a popup menu to its anchor, and tinting EditText
 * backgrounds. The keyboard calls share one InputMethodManager lookup from the activity.
 */
package com.vallelix.util

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.annotation.ColorInt
import androidx.annotation.MenuRes
import androidx.appcompat.widget.PopupMenu
import androidx.core.view.ViewCompat
import kotlin.math.roundToInt

object UiUtils {
    @ColorInt
    private const val ERROR_COLOR = 0xFFD32F2F.toInt()

    /**
     * Rounds to the nearest pixel. For example, 1.5 dp at density 2.625 is 3.9375, which gives 4.
     */
    @JvmStatic
    fun convertDpsToPixels(context: Context, dp: Float): Int =
        (dp * context.resources.displayMetrics.density).roundToInt()

    /** Hides the keyboard from the focused view of [activity]. */
    @JvmStatic
    fun hideSoftKeyboard(activity: Activity) = hideSoftKeyboard(activity, activity.currentFocus)

    @JvmStatic
    fun hideSoftKeyboard(activity: Activity, view: View?) {
        // With no view given, the window's decor view supplies the token. A view that is not
        // attached has no token, so there is nothing to hide and the method returns.
        val token = (view ?: activity.window.decorView).windowToken ?: return
        activity.inputMethodManager().hideSoftInputFromWindow(token, 0)
    }

    @JvmStatic
    fun showSoftKeyboard(activity: Activity, view: View?) {
        view ?: return
        // Focus is requested first because the input method is shown for the focused view. A null
        // view does nothing.
        view.requestFocus()
        activity.inputMethodManager().showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    /** The IME "go" action, or the Enter key going down on a hardware keyboard. */
    @JvmStatic
    fun isKeyboardActionGoOrEnter(actionId: Int, event: KeyEvent?): Boolean =
        actionId == EditorInfo.IME_ACTION_GO ||
            (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN)

    /** Makes a tap on [anchor] open [menu] beside it, reporting the picked item to [listener]. */
    @JvmStatic
    fun createPopupMenu(
        activity: Activity,
        @MenuRes menu: Int,
        anchor: View,
        listener: PopupMenu.OnMenuItemClickListener
    ): PopupMenu {
        val popupMenu = PopupMenu(activity, anchor)
        popupMenu.inflate(menu)
        popupMenu.setOnMenuItemClickListener(listener)
        // The menu opens on each tap of the anchor, replacing any click listener the anchor had.
        // The returned menu lets the caller dismiss it.
        anchor.setOnClickListener { popupMenu.show() }
        return popupMenu
    }

    @JvmStatic
    fun setBackgroundErrorColor(editText: EditText) {
        // Tints the underline with the fixed error red. updateEditTextColors sets a given colour
        // back and also sets the selection highlight.
        ViewCompat.setBackgroundTintList(editText, ColorStateList.valueOf(ERROR_COLOR))
    }

    @JvmStatic
    fun updateEditTextColors(editText: EditText, @ColorInt color: Int) {
        ViewCompat.setBackgroundTintList(editText, ColorStateList.valueOf(color))
        editText.highlightColor = color
    }

    private fun Activity.inputMethodManager() =
        getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
}
