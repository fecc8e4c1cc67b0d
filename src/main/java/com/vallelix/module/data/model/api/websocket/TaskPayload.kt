package com.vallelix.module.data.model.api.websocket

import com.google.gson.annotations.SerializedName
import com.vallelix.module.data.model.api.response.UserResponse

/**
 * A task event pushed on the account's "tasks" channel.
 */
data class TaskPayload(
    val event: Event? = null,
    val completedBy: UserResponse? = null,
) {
    enum class Event {
        @SerializedName("completed") COMPLETED,
    }
}
