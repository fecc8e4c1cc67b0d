/*
 * Lets the user pick an optional date and time, shown as a prompt text until a value exists and
 * then as separate date and time fields. The prompt and date open a date dialog, the time opens a
 * time dialog, and the clear control resets the value. Every change goes through the private
 * property's setter, which redraws the views, and chosenDateTime exposes the value read-only.
 */
package com.vallelix.ui.view

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.text.format.DateFormat
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.annotation.RequiresApi
import com.vallelix.extensions.DATE_FORMATTER_MONTH_DAY_YEAR
import com.vallelix.extensions.format
import com.vallelix.extensions.setVisible
import kotlinx.android.synthetic.main.layout_date_hour_picker.view.*
import nl.vallelix.facilicom.R
import org.threeten.bp.Instant
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime

class DateHourPickerLayout : LinearLayout {

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init()
    }

    @RequiresApi(21)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int, defStyleRes: Int) : super(context, attrs, defStyle, defStyleRes) {
        init()
    }

    /**
     * Used when a date is picked before any time, and as where the time dialog opens: 18:00.
     */
    private val defaultTime = LocalTime.of(18, 0)

    // Every change of the chosen value is reflected in the views first
    private var _chosenDateTime: LocalDateTime? = null
        set(value) {
            showDateTime(value)
            field = value
        }

    val chosenDateTime get() = _chosenDateTime

    private fun init() {
        inflate(context, R.layout.layout_date_hour_picker, this)
        orientation = VERTICAL

        dateHourPickerTextView.setOnClickListener {
            showDatePicker()
        }
        dateHourPickerChoosenDate.setOnClickListener {
            showDatePicker()
        }
        dateHourPickerChoosenTime.setOnClickListener {
            showTimePicker()
        }
        dateHourPickerClearTimeAndDate.setOnClickListener {
            // Null makes the setter show the prompt again and hide the date and time container.
            _chosenDateTime = null
        }
    }

    fun updateTime(time: LocalDateTime?) {
        _chosenDateTime = time
    }

    private fun showTimePicker() {
        TimePickerDialog(
            context,
            R.style.DatePickerTheme,
            { _, hour, minute ->
                val time = LocalTime.of(hour, minute)
                // Keeps the chosen date and replaces only the time; the dialog itself always opens
                // at 18:00, not at the current choice.
                _chosenDateTime = LocalDateTime.of(_chosenDateTime?.toLocalDate(), time)
            },
            defaultTime.hour,
            defaultTime.minute,
            DateFormat.is24HourFormat(context)
        ).show()
    }

    private fun showDatePicker() {
        val currentDate = LocalDate.now()
        // Android's date dialog counts months from 0, threeten from 1, so picking March comes back
        // as 2 and becomes 3.
        val datePickerDialog = DatePickerDialog(
            context,
            R.style.DatePickerTheme,
            { _, year, month, dayOfMonth ->
                val newDate = LocalDate.of(year, month + 1, dayOfMonth)
                // A time already chosen survives a date change; otherwise picking 5 May gives 5
                // May 18:00.
                _chosenDateTime = newDate.atTime(_chosenDateTime?.toLocalTime() ?: defaultTime)
            },
            currentDate.year,
            currentDate.monthValue - 1,
            currentDate.dayOfMonth
        )
        // The earliest selectable moment is now, so past days cannot be picked.
        datePickerDialog.datePicker.minDate = Instant.now().toEpochMilli()
        datePickerDialog.show()
    }

    private fun showDateTime(dateValue: LocalDateTime?) {
        if (dateValue == null) {
            dateHourPickerTextView.setVisible(true)
            dateHourPickerChooseDateTimeContainer.setVisible(false)
        } else {
            dateHourPickerTextView.setVisible(false)
            dateHourPickerChoosenDate.text = dateValue.format(DATE_FORMATTER_MONTH_DAY_YEAR)
            dateHourPickerChoosenTime.text =
                dateValue.toLocalTime().format(DateFormat.is24HourFormat(context))
            dateHourPickerChooseDateTimeContainer.setVisible(true)
        }
    }
}
