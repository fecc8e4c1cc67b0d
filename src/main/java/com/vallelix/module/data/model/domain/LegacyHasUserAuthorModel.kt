/*
 * Derives the author's state and external flag from a MessageResponse's embedded author, and
 * shared message fields are delegated to LegacyMessageModel.
 */
package com.vallelix.module.data.model.domain

import com.vallelix.module.data.model.api.response.MessageResponse

class LegacyHasUserAuthorModel(message: MessageResponse) : HasUserAuthorModel,
    MessageModel by LegacyMessageModel(message) {

    /**
     * Null when no author is embedded; the two properties below then fall back to ACTIVE and not
     * external.
     */
    private val authorModel: UserModel? = message.embedded?.author?.toModel()

    override val authorState: UserModel.UserState =
        authorModel?.userState ?: UserModel.UserState.ACTIVE

    override val isExternalAuthor: Boolean =
        authorModel?.isExternal ?: false
}
