/*
 * Holds the display state of an event tile. Unlike the other tiles it has no body, author or
 * timestamp; instead it has a title, an optional header image, a formatted date, a location, a
 * status and a reminder behind a feature toggle.
 */
package com.vallelix.ui.models

import com.vallelix.module.data.model.domain.HasEventModel
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.util.FeatureToggle
import java.util.Date

data class EventTileUiModel(
    override val eid: String,
    override val permissions: String,
    override val sortedDate: Date?,
    val title: String,
    val headerImageUrl: String?,
    val eventDate: EventDate,
    val location: EventLocation,
    val status: Status,
    val reminder: FeatureToggle<Reminder>,
    val recipientsBadge: RecipientsBadge?,
    val bubbleText: CharSequence?,
    val interactions: TimelineInteractions,
    override val hasOptions: Boolean,
) : HasOptions, Commentable, Likeable, HasDate {

    /**
     * Fixed to EVENT for routing by Message.type.
     */
    override val type = MessageModel.Type.EVENT

    /**
     * Read from interactions, so the like button and the footer agree.
     */
    override val isLiked: Boolean
        get() = interactions.isLiked

    /**
     * The mapper checks Cancelled before Past; only Active carries the user's answer, and only an
     * Active event may get a reminder.
     */
    sealed class Status {
        object Cancelled : Status()
        object Past : Status()

        /** Still to come; [eventResponse] is the signed-in user's answer. */
        data class Active(val eventResponse: HasEventModel.EventResponse?) : Status()
    }
}
