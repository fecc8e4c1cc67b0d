package com.vallelix.usecase

import com.vallelix.api.webservice.MessageService
import com.vallelix.storage.IDBHandler
import com.vallelix.storage.repository.message.MessageDetailEmbedProvider
import io.reactivex.rxjava3.core.Completable

/** Cancels an event, then stores the server's copy so that its tile shows it cancelled. */
class CancelEventUseCaseRx(
    private val messageService: MessageService,
    private val dbHandler: IDBHandler,
    private val embedProvider: MessageDetailEmbedProvider
) {
    fun execute(networkEid: String, messageEid: String): Completable =
        messageService.cancelEvent(networkEid, messageEid)
            .andThen(storeMessage(messageService, dbHandler, embedProvider, networkEid, messageEid))
}
