package com.vallelix.module.data.model.api.response

import com.google.gson.annotations.SerializedName

/**
 * A kind of notification the server sends; the keys of the user's notification settings.
 */
enum class NotificationTypeResponse {
    @SerializedName("timeline_update") TIMELINE_UPDATE,
}
