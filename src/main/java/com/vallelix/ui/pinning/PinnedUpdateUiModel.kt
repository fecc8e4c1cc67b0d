/*
 * Holds the display data of one pinned update. The constructor properties fill the
 * recipient-title, author, avatar, body, timestamp and pinner contracts, borderVisible is an extra
 * flag, and the message type is fixed to UPDATE.
 */
package com.vallelix.ui.pinning

import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.ui.models.Body
import com.vallelix.ui.models.HasAuthor
import com.vallelix.ui.models.HasAvatar
import com.vallelix.ui.models.HasBody
import com.vallelix.ui.models.HasPinner
import com.vallelix.ui.models.HasRecipientTitle
import com.vallelix.ui.models.HasTimestamp
import com.vallelix.ui.models.RecipientTitle

data class PinnedUpdateUiModel(
    override val eid: String,
    override val recipientTitle: RecipientTitle?,

    override val permissions: String,
    override val timeStamp: Long,
    override val isEdited: Boolean,
    override val body: Body,
    override val authorAvatar: String,
    override val authorEid: String?,
    override val authorName: String,
    override val pinnerName: String,

    override val pinInfo: CharSequence,
    val borderVisible: Boolean,
) : HasRecipientTitle, HasAuthor, HasAvatar, HasBody, HasTimestamp, HasPinner {
    /**
     * Set in the class body, so copy, equals and hashCode ignore it, and every instance reports
     * UPDATE.
     */
    override val type = MessageModel.Type.UPDATE
}
