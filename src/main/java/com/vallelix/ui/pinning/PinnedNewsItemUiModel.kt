/*
 * Holds the values needed to draw a pinned news tile: title, optional header image, author and
 * edit state, timestamp, pinner details, an optional recipients badge and a border flag. The
 * overridden fields fill the shared interfaces that generic renderers read.
 */
package com.vallelix.ui.pinning

import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.ui.models.HasAuthor
import com.vallelix.ui.models.HasAvatar
import com.vallelix.ui.models.HasPinner
import com.vallelix.ui.models.HasTimestamp
import com.vallelix.ui.models.RecipientsBadge

/**
 * Data class for the pinned News item for display
 */
data class PinnedNewsItemUiModel(
    override val eid: String,
    val title: String,
    val headerImageUrl: String?,
    override val permissions: String,
    override val timeStamp: Long,
    override val isEdited: Boolean,
    override val authorAvatar: String,
    override val authorEid: String?,
    override val authorName: String,
    override val pinnerName: String,
    override val pinInfo: CharSequence,
    val recipientsBadge: RecipientsBadge?,
    val borderVisible: Boolean,
) : HasTimestamp, HasAuthor, HasAvatar, HasPinner {
    /**
     * Declared in the body rather than the constructor, so every instance has it, and it is left
     * out of equals, hashCode and copy.
     */
    override val type = MessageModel.Type.NEWS
}
