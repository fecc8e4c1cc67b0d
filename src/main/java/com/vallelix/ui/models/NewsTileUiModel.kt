/*
 * Holds the display state of a news tile: a title, an optional header image, the body, a
 * recipients badge and the footer, plus the acknowledgement flags it shares with Acknowledgeable.
 * mapToNewsTileUiModel fills it with a null bubble and puts the acknowledged count in the
 * interactions' extra text.
 */
package com.vallelix.ui.models

import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.module.data.model.domain.RestrictableModel
import com.vallelix.module.data.model.domain.TranslationModel
import java.util.Date

data class NewsTileUiModel(
    override val eid: String,
    override val permissions: String,
    override val sortedDate: Date?,
    override val timeStamp: Long,
    override val isEdited: Boolean,
    override val authorEid: String?,
    override val authorName: String,
    override val authorAvatar: String,
    override val authorState: AuthorState,
    val title: CharSequence,
    val headerImageUrl: String?,
    override val body: Body,
    val recipientsBadge: RecipientsBadge?,
    val bubble: Bubble?,
    val interactions: TimelineInteractions,
    override val restrictionState: RestrictableModel.State,
    override val hasOptions: Boolean,
    override val isAcknowledgeable: Boolean,
    override val isAcknowledgedByUser: Boolean,
    override val translation: TranslationModel? = null,
) : HasOptions, Commentable, Likeable, HasBody, Restrictable, HasTimestamp, HasAuthor, HasAvatar,
    HasUserAuthor, Acknowledgeable, HasDate, Translatable {

    /**
     * Fixed to NEWS, so code that switches on Message.type routes it as news.
     */
    override val type = MessageModel.Type.NEWS

    /**
     * Derived from interactions, so the Likeable flag and the footer always agree.
     */
    override val isLiked: Boolean
        get() = interactions.isLiked
}
