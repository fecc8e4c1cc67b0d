/*
 * Shows either one month-and-day date or a start and end date pair, switching which of two child
 * layouts in the inflated view is visible. Each setter hides the other layout, so the last call
 * decides the mode. Month text is upper-cased with the default locale. The range form built from
 * separate parts also colors the month with a span.
 */
package com.vallelix.ui.view.customView

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import androidx.core.content.ContextCompat

import java.util.Locale

import kotlinx.android.synthetic.main.view_simple_date.view.*

import nl.vallelix.facilicom.R

class SimpleDateView : FrameLayout {
    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs){
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle){
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int, defStyleRes: Int)
            : super(context, attrs, defStyle, defStyleRes) {
        init()
    }

    /**
     * Called from every constructor, so the child views used by the setters exist once
     * construction ends.
     */
    private fun init() {
        View.inflate(context, R.layout.view_simple_date, this)
    }

    fun setDate(month: CharSequence, day: CharSequence) {
        singleDateLinearLayout.visibility = View.VISIBLE
        multiDateLinearLayout.visibility = View.GONE

        monthTextView.text = month.toString().uppercase(Locale.getDefault())
        dayTextView.text = day
    }

    /**
     * Builds each end of the range through formatMultiDate, so both ends get the colored
     * upper-case month.
     */
    fun setDateRange(startMonth: String, startDay: String, endMonth: String, endDay: String) {
        singleDateLinearLayout.visibility = View.GONE
        multiDateLinearLayout.visibility = View.VISIBLE

        multiDateStartTextView.text = formatMultiDate(context, startMonth, startDay)
        multiDateEndTextView.text = formatMultiDate(context, endMonth, endDay)
    }

    /**
     * Takes already formatted text and shows it as given, with no upper-casing or coloring.
     */
    fun setDateRange(startDate: CharSequence, endDate: CharSequence) {
        singleDateLinearLayout.visibility = View.GONE
        multiDateLinearLayout.visibility = View.VISIBLE

        multiDateStartTextView.text = startDate
        multiDateEndTextView.text = endDate
    }

    companion object {
        /**
         * For month "jan" and day "5" the text is "JAN 5" and the color span covers indexes 0 to
         * 3, which is the month only. The span end uses the length of the month as passed in.
         */
        fun formatMultiDate(context: Context, month: String, day: String): SpannableString {
            val spannableColor = ContextCompat.getColor(context, R.color.event_date_month_color)
            val formattedMonthDate = "${month.uppercase(Locale.getDefault())} $day"
            val spannableString = SpannableString(formattedMonthDate)
            spannableString.setSpan(
                ForegroundColorSpan(spannableColor),
                0,
                month.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            return spannableString
        }
    }

}
