package com.vallelix.module.data.model.domain

import org.threeten.bp.ZonedDateTime

interface HasEventModel : MessageModel {
    val startDate: ZonedDateTime
    val endDate: ZonedDateTime
    val isAllDay: Boolean
    val isCancelled: Boolean
    val location: LocationModel
    /** The signed-in user's answer. */
    val response: EventResponse
    val audience: List<UserModel>
    val respondersCount: Map<EventResponse, Int>

    enum class EventResponse {
        ATTEND,
        MAYBE,
        DECLINE,
        UNSPECIFIED,
    }
}

/**
 * Maps the API's RSVP text: "attending", "maybe", "not_attending"; anything else, or none, is
 * UNSPECIFIED.
 */
fun String?.fromLegacy(): HasEventModel.EventResponse = when (this) {
    "attending" -> HasEventModel.EventResponse.ATTEND
    "maybe" -> HasEventModel.EventResponse.MAYBE
    "not_attending" -> HasEventModel.EventResponse.DECLINE
    else -> HasEventModel.EventResponse.UNSPECIFIED
}
