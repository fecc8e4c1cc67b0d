package com.vallelix.module.data.model.api.response

import com.google.gson.annotations.SerializedName

/**
 * The user's notification settings: per notification type, where it is delivered.
 */
data class UserSettingsResponse(
    val notifications: Map<NotificationTypeResponse, List<NotificationTarget>>? = null,
) {
    enum class NotificationTarget {
        @SerializedName("email") EMAIL,
        @SerializedName("mobile") MOBILE,
    }
}
