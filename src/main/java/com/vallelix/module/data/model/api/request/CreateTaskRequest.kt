package com.vallelix.module.data.model.api.request

data class CreateTaskRequest(
    val title: String,
    /** Eid of the user or group the task is for. */
    val recipientEid: String,
    val assigneeEid: String? = null,
)
