/*
 * Maps a legacy message's event into times, flags, location, the user's RSVP, audience and
 * response counts.
 */
package com.vallelix.module.data.model.domain

import com.vallelix.module.data.model.api.response.MessageResponse
import org.threeten.bp.ZonedDateTime

internal class LegacyHasEventModel(
    message: MessageResponse
) : HasEventModel, MessageModel by LegacyMessageModel(message) {
    /**
     * Construction throws when the message has no event, so build this only for messages that
     * carry one.
     */
    private val event: MessageResponse.Event = message.event!!

    override val endDate: ZonedDateTime = event.end.dateTime
    override val startDate: ZonedDateTime = event.start.dateTime
    override val isAllDay = event.isAllDay
    override val isCancelled = event.isCanceled
    override val location = LocationModel(event.location?.description)
    override val response = message.endUserMetadata?.rsvp.fromLegacy()
    override val audience = message.embedded?.audience?.map { it.toModel() }.orEmpty()
    /**
     * Keys go through fromLegacy, and missing counts give an empty map.
     */
    override val respondersCount = message.event?.responderCounts?.map {
        it.key.fromLegacy() to it.value
    }?.toMap() ?: emptyMap()
}
