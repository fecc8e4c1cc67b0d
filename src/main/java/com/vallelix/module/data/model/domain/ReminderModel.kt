/*
 * A reminder given as minutes before the event.
 */
package com.vallelix.module.data.model.domain

data class ReminderModel(
    val minutesBefore: Int,
)
