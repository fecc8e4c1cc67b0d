/*
 * Exposes the author eid, avatar and full name of a legacy message.
 */
package com.vallelix.module.data.model.domain

import com.vallelix.module.data.model.api.response.MessageResponse

internal class LegacyHasAuthorModel(
    message: MessageResponse
) : HasAuthorModel, MessageModel by LegacyMessageModel(message) {
    private val authorModel = message.embedded?.author?.toModel()

    override val authorEid: String? = authorModel?.eid
    /**
     * Missing author data gives empty strings here, while authorEid stays null.
     */
    override val authorAvatar: String = authorModel?.avatarUrl.orEmpty()
    override val authorName: String = authorModel?.name?.fullName.orEmpty()
}
