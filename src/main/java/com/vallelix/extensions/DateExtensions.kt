package com.vallelix.extensions

import android.content.Context
import android.text.format.DateUtils
import org.threeten.bp.Instant
import org.threeten.bp.LocalTime
import org.threeten.bp.format.DateTimeFormatter

/** E.g. "Mar 4, 2021". */
val DATE_FORMATTER_MONTH_DAY_YEAR: DateTimeFormatter = DateTimeFormatter.ofPattern("MMM d, yyyy")

private val TIME_24_HOUR: DateTimeFormatter = DateTimeFormatter.ofPattern("HH:mm")
private val TIME_12_HOUR: DateTimeFormatter = DateTimeFormatter.ofPattern("h:mm a")

/** "17:05" when [is24Hour], else "5:05 PM". */
fun LocalTime.format(is24Hour: Boolean): String = format(if (is24Hour) TIME_24_HOUR else TIME_12_HOUR)

/** The date in the device's style, e.g. "March 4, 2021", with the time after it when [withTime]. */
fun Instant.beautify(context: Context, withTime: Boolean): CharSequence {
    val flags = DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR or
        (if (withTime) DateUtils.FORMAT_SHOW_TIME else 0)
    return DateUtils.formatDateTime(context, toEpochMilli(), flags)
}
