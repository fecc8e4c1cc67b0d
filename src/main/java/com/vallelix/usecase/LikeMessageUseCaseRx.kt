package com.vallelix.usecase

import com.vallelix.api.webservice.MessageService
import com.vallelix.storage.IDBHandler
import com.vallelix.storage.repository.message.MessageDetailEmbedProvider
import com.vallelix.storage.repository.message.MessageRepository
import io.reactivex.rxjava3.core.Completable

/** Likes or unlikes a message, then stores the server's copy so that observers see the new like state. */
class LikeMessageUseCaseRx(
    private val messageService: MessageService,
    private val dbHandler: IDBHandler,
    private val embedProvider: MessageDetailEmbedProvider
) {
    fun execute(networkEid: String, messageEid: String, isLike: Boolean): Completable =
        messageService.likeMessage(networkEid, messageEid, isLike)
            .andThen(storeMessage(messageService, dbHandler, embedProvider, networkEid, messageEid))
}

/** Fetches the message as the detail screen shows it and writes it to the database. */
internal fun storeMessage(
    messageService: MessageService,
    dbHandler: IDBHandler,
    embedProvider: MessageDetailEmbedProvider,
    networkEid: String,
    messageEid: String
): Completable =
    messageService.getMessage(
        networkEid, messageEid, embedProvider.getEmbed(0, MessageRepository.MessageEmbedFlag.FULL_MESSAGE)
    )
        .doOnSuccess { dbHandler.addMessage(it) }
        .ignoreElement()
