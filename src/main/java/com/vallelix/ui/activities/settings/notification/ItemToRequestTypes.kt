package com.vallelix.ui.activities.settings.notification

import com.vallelix.module.data.model.api.response.NotificationTypeResponse
import com.vallelix.module.data.model.domain.NotificationItem

/** The server notification types each setting the user sees stands for; every item has at least one. */
val itemToRequestTypes: Map<NotificationItem, List<NotificationTypeResponse>> = mapOf(
    NotificationItem.NEW_UPDATE_ON_TIMELINE to listOf(NotificationTypeResponse.TIMELINE_UPDATE),
)
