package com.vallelix.util

import android.text.format.DateUtils
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import javax.inject.Inject

class DateUtil @Inject constructor() {

    /** "5 minutes ago", "2 hours ago", "Yesterday"…, relative to now; [timestamp] in milliseconds. */
    fun timeSince(timestamp: Long): CharSequence =
        DateUtils.getRelativeTimeSpanString(timestamp, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS)

    /** The UTC ISO 8601 form the API takes, e.g. "2021-03-04T05:06:07.089Z"; null for null. */
    fun formatAsIso8601US(date: Date?): String? = date?.let {
        SimpleDateFormat(ISO_8601_PATTERN, Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(it)
    }

    companion object {
        private const val ISO_8601_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"

        /** The device locale's medium date, e.g. "Mar 4, 2021"; formats a Date or epoch milliseconds. */
        @JvmField
        val DATE_FORMAT_LOCALIZED: DateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM)

        /** The device locale's short time, e.g. "5:06 AM". */
        @JvmField
        val TIME_FORMAT_LOCALIZED: DateFormat = DateFormat.getTimeInstance(DateFormat.SHORT)
    }
}
