/*
 * Fetches a message's edit history from the API and turns each entry into a domain model according
 * to its message type, dropping types it doesn't handle.
 */
package com.vallelix.usecase

import com.vallelix.api.webservice.MessageService
import com.vallelix.module.data.model.api.response.MessageResponse
import com.vallelix.module.data.model.domain.CommentModel
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.module.data.model.domain.PollModel
import com.vallelix.module.data.model.domain.UpdateModel
import io.reactivex.rxjava3.core.Single

class GetEditHistoryUseCase(private val api: MessageService) {

    fun execute(networkId: String, messageEid: String): Single<List<MessageModel>> =
        api.getMessageHistory(
            networkId = networkId,
            messageId = messageEid
        ).map {
            // A response with no embedded messages gives an empty list, not an error.
            it.embedded?.messages.orEmpty().mapNotNull { message -> message.fromLegacy() }
        }

    /**
     * Any type other than update, poll or comment maps to null and is removed by mapNotNull.
     */
    private fun MessageResponse.fromLegacy(): MessageModel? = when (messageType) {
        "update" -> UpdateModel.fromLegacyMessage(this)
        "poll" -> PollModel.fromLegacyMessage(this)
        "comment" -> CommentModel.fromLegacyMessage(this)
        else -> null
    }
}
