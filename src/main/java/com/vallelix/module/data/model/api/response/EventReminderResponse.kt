package com.vallelix.module.data.model.api.response

/**
 * One of a network's default event reminders and whether the user chose it.
 */
data class EventReminderResponse(
    val minutesBefore: Int,
    val selected: Boolean,
)
