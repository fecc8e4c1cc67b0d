package com.vallelix.usecase

import com.vallelix.api.webservice.MessageService
import com.vallelix.module.data.model.domain.HasEventModel
import com.vallelix.storage.IDBHandler
import com.vallelix.storage.repository.message.MessageDetailEmbedProvider
import io.reactivex.rxjava3.core.Completable

/** Answers an event's invitation (RSVP), then stores the server's copy with its new counts. */
class ChangeEventStatusUseCaseRx(
    private val messageService: MessageService,
    private val dbHandler: IDBHandler,
    private val embedProvider: MessageDetailEmbedProvider
) {
    fun execute(networkEid: String, messageEid: String, status: HasEventModel.EventResponse): Completable =
        messageService.rsvpEvent(networkEid, messageEid, status.toLegacy())
            .andThen(storeMessage(messageService, dbHandler, embedProvider, networkEid, messageEid))

    /** The API's answer text, the inverse of `fromLegacy`; UNSPECIFIED withdraws the answer. */
    private fun HasEventModel.EventResponse.toLegacy() = when (this) {
        HasEventModel.EventResponse.ATTEND -> "attending"
        HasEventModel.EventResponse.MAYBE -> "maybe"
        HasEventModel.EventResponse.DECLINE -> "not_attending"
        HasEventModel.EventResponse.UNSPECIFIED -> ""
    }
}
