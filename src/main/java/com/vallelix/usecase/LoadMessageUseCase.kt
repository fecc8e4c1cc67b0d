/*
 * Fetches one message from the server and stores the response in the local database, completing
 * once it is written. Polls go through the poll service. Every other type goes through the message
 * service with an embed chosen by type: event and news get their own embed flags, and all
 * remaining types get the full-message embed.
 */
package com.vallelix.usecase

import com.vallelix.api.webservice.MessageService
import com.vallelix.api.webservice.PollService
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.storage.IDBHandler
import com.vallelix.storage.repository.message.MessageDetailEmbedProvider
import com.vallelix.storage.repository.message.MessageRepository

import io.reactivex.rxjava3.core.Completable

/**
 * Generic use case for loading the message.
 * Main purpose is to load message by type.
 */
class LoadMessageUseCase(
    private val dbHandler: IDBHandler,
    private val pollService: PollService,
    private val messageEmbedProvider: MessageDetailEmbedProvider,
    private val messageService: MessageService,
) {

    fun execute(networkEid: String, messageEid: String, messageType: MessageModel.Type) =
            when (messageType) {
                MessageModel.Type.POLL ->
                    pollService.getPoll(networkEid, messageEid)
                else ->
                    messageService.getMessage(
                            networkEid,
                            messageEid,
                            messageEmbedProvider.getEmbed(
                                0,
                                when (messageType) {
                                    MessageModel.Type.EVENT -> MessageRepository.MessageEmbedFlag.EVENT
                                    MessageModel.Type.NEWS -> MessageRepository.MessageEmbedFlag.NEWS
                                    else -> MessageRepository.MessageEmbedFlag.FULL_MESSAGE
                                }
                            ))
            }.flatMapCompletable { messageResponse ->
                Completable.fromCallable {
                    // The database write is wrapped in fromCallable, so it runs only when the
                    // Completable is subscribed and its exceptions surface as the Completable's
                    // error.
                    dbHandler.addMessage(messageResponse)
                }
            }
}
