/*
 * Image view that tints its current drawable with a color read from the tintColor XML attribute,
 * falling back to the grey_icon color resource when none is set. The tint is applied once during
 * construction and again on each setTintColor call.
 */
package com.vallelix.ui.view.customView

import android.content.Context
import android.os.Build
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import nl.vallelix.facilicom.R
import nl.vallelix.vallelix.R.styleable

class TintedImageView : AppCompatImageView {
    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init(attrs)
    }

    /**
     * The typed array is recycled in finally, so it is released even when reading the color
     * throws.
     */
    private fun init(attrs: AttributeSet?) {
        val typedArray =
            context.theme.obtainStyledAttributes(attrs, styleable.TintedImageView, 0, 0)

        try {
            setTintColor(
                typedArray.getColor(
                    styleable.TintedImageView_tintColor,
                    ContextCompat.getColor(context, R.color.grey_icon)
                )
            )
        } finally {
            typedArray.recycle()
        }
    }

    /**
     * Does nothing when no drawable is set. The drawable is mutated before tinting, so other views
     * sharing the same resource keep their own color.
     */
    fun setTintColor(color: Int) {
        this.drawable?.let {
            // On API 21 the wrapped drawable is tinted and set back on the view
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
                val drawable = DrawableCompat.wrap(it).mutate()
                DrawableCompat.setTint(drawable, color)
                setImageDrawable(drawable)
                it.invalidateSelf()
            } else {
                DrawableCompat.setTint(it.mutate(), color)
            }
        }
    }

}
