package com.vallelix.module.data.model.api.request

data class SetEventRemindersRequest(
    /** Minutes before the start of the event, one per reminder. */
    val reminders: List<Int>,
)
