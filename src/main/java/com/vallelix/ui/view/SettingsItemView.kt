/*
 * Builds a horizontal settings row with a title, an optional subtitle and, at its end, an arrow, a
 * switch or neither. Every constructor runs init, which inflates the row layout into this view and
 * pads all sides by 16 passed through dpToPx. It then reads the styled attributes into fields and
 * pushes them to the child views through the same public setters callers use later.
 */
package com.vallelix.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import com.vallelix.extensions.ViewUtils
import com.vallelix.util.dpToPx
import nl.vallelix.vallelix.R

class SettingsItemView : LinearLayout {
    private var title: String? = null
    private var subTitle: String? = null
    private var indicator: Indicator = Indicator.ARROW

    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        init(attrs)
    }

    private fun init(attrs: AttributeSet?) {
        // Passing this as root attaches the inflated children to this view, which the findViewById
        // calls in every setter rely on, so it must run before the setters.
        inflate(context, R.layout.layout_settings_item, this)

        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val padding = 16.dpToPx(context)
        setPadding(padding, padding, padding, padding)

        applyAttributes(context, attrs)

        setTitle(title)
        setSubtitle(subTitle)
        setIndicator(indicator)
    }

    private fun applyAttributes(context: Context, attrs: AttributeSet?) {
        context.obtainStyledAttributes(attrs, R.styleable.SettingsItemView, 0, 0).apply {
            try {
                title = getString(R.styleable.SettingsItemView_title)
                subTitle = getString(R.styleable.SettingsItemView_subTitle)
                // A missing attribute gives ARROW.value 1; a value with no matching entry, such as
                // 5, also falls back to ARROW.
                val indicatorValue = getInt(R.styleable.SettingsItemView_indicator, Indicator.ARROW.value)
                indicator = Indicator.values().firstOrNull { it.value == indicatorValue } ?: Indicator.ARROW
            } finally {
                // recycle runs in finally so the TypedArray is returned even if a read throws.
                recycle()
            }
        }
    }

    fun setTitle(value: String?) {
        findViewById<TextView>(R.id.itemSettingTitle).text = value
    }

    fun setSubtitle(value: String?) {
        findViewById<TextView>(R.id.itemSettingSubtitle).text = value
        // The text is set even when null or blank, but the subtitle view is then hidden.
        ViewUtils.setVisible(findViewById<TextView>(R.id.itemSettingSubtitle), !value.isNullOrBlank())
    }

    fun setChecked(checked: Boolean) {
        // Removing the change listener first means this programmatic change fires no callback; no
        // listener is set again here.
        findViewById<Switch>(R.id.itemSettingSwitch).setOnCheckedChangeListener(null)
        findViewById<Switch>(R.id.itemSettingSwitch).isChecked = checked
    }

    fun setIndicator(indicator: Indicator) {
        // Exactly one of the arrow and the switch is shown, or neither for NONE.
        when (indicator) {
            Indicator.NONE -> {
                ViewUtils.setVisible(findViewById<ImageView>(R.id.itemSettingArrow), false)
                ViewUtils.setVisible(findViewById<Switch>(R.id.itemSettingSwitch), false)
            }
            Indicator.ARROW -> {
                ViewUtils.setVisible(findViewById<ImageView>(R.id.itemSettingArrow), true)
                ViewUtils.setVisible(findViewById<Switch>(R.id.itemSettingSwitch), false)
            }
            Indicator.SWITCH -> {
                ViewUtils.setVisible(findViewById<ImageView>(R.id.itemSettingArrow), false)
                ViewUtils.setVisible(findViewById<Switch>(R.id.itemSettingSwitch), true)
            }
        }
    }

    /**
     * value is the integer compared against the indicator attribute in applyAttributes.
     */
    enum class Indicator(val value: Int) {
        NONE(0),
        ARROW(1),
        SWITCH(2)
    }
}
