/*
 * Server reply to setting event reminders, carrying the resulting reminder list.
 */
package com.vallelix.module.data.model.api.response

data class SetEventRemindersResponse(
    val reminders: List<EventReminderResponse> = emptyList(),
)
