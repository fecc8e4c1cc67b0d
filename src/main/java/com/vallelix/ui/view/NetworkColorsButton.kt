/*
 * Draws a button background in code from styled attributes: a ripple colored by the button's text
 * colors over a rounded rectangle, filled with one color when enabled and a faded copy of it
 * otherwise. Every constructor funnels into init, which reads the attributes, derives the disabled
 * color, recycles the TypedArray and installs the background once.
 */
package com.vallelix.ui.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.util.StateSet
import androidx.appcompat.widget.AppCompatButton
import androidx.core.graphics.ColorUtils
import nl.vallelix.vallelix.R

class NetworkColorsButton : AppCompatButton {
    /**
     * The red defaults never reach the drawable: init overwrites them, and a missing
     * backgroundColor attribute yields getInt's fallback 0, which is fully transparent.
     */
    private var backgroundNormalColor: Int = Color.RED
    private var backgroundPressedColor: Int = Color.RED
    private var backgroundFocusedColor: Int = Color.RED
    private var backgroundDisabledColor: Int = Color.RED
    private var backgroundDisabledTransparency: Float = 1f

    constructor(context: Context) : super(context) {
        init(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init(attrs, defStyle)
    }

    private fun init(attrs: AttributeSet?, defStyle: Int) {
        val typedArray = context.obtainStyledAttributes(
            attrs, R.styleable.NetworkColorsButton, defStyle, 0
        )
        backgroundNormalColor = typedArray.getInt(R.styleable.NetworkColorsButton_backgroundColor, 0)
        backgroundPressedColor = typedArray.getInt(R.styleable.NetworkColorsButton_backgroundPressedColor, 0)
        backgroundFocusedColor = typedArray.getInt(R.styleable.NetworkColorsButton_backgroundFocusedColor, 0)
        // With base 1 and fallback 1f, a fraction of 40% reads as 0.4, and a missing attribute
        // leaves full opacity.
        backgroundDisabledTransparency = typedArray.getFraction(R.styleable.NetworkColorsButton_backgroundDisabledTransparency, 1, 1, 1f)
        // The alpha replaces that of the normal color: 0.4 gives (255 * 0.4).toInt() = 102, and 1f
        // gives 255.
        backgroundDisabledColor = ColorUtils.setAlphaComponent(backgroundNormalColor, (255 * backgroundDisabledTransparency).toInt())
        typedArray.recycle()

        invalidateBackground()
    }

    private fun invalidateBackground() {
        // The ripple takes its color from the text color state list as it stands during
        // construction; later text color changes do not rebuild it.
        background = RippleDrawable(textColors, getStateListDrawableForRipple(), null)
    }

    private fun getStateListDrawableForRipple(): StateListDrawable {
        val stateListDrawable = StateListDrawable()
        // States are matched in insertion order, so the enabled entry must come before WILD_CARD,
        // which would otherwise match every state.
        stateListDrawable.addState(intArrayOf(android.R.attr.state_enabled), getDrawableOfColor(backgroundNormalColor))
        stateListDrawable.addState(StateSet.WILD_CARD, getDrawableOfColor(backgroundDisabledColor))
        return stateListDrawable
    }

    private fun getDrawableOfColor(color: Int): Drawable {
        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.RECTANGLE
        // cornerRadius is in pixels, so the visible rounding shrinks on denser screens.
        drawable.cornerRadius = 3f
        drawable.setColor(color)
        return drawable
    }
}
