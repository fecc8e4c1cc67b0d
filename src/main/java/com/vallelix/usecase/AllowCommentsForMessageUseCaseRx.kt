/*
 * Changes whether a message takes comments on the server, then refetches the full message and
 * writes it to the database.
 */
package com.vallelix.usecase

import com.vallelix.api.webservice.MessageService
import com.vallelix.storage.IDBHandler
import com.vallelix.storage.repository.message.MessageDetailEmbedProvider
import io.reactivex.rxjava3.core.Completable

/** Opens or closes a message for comments, then stores the server's copy. */
class AllowCommentsForMessageUseCaseRx(
    private val messageService: MessageService,
    private val dbHandler: IDBHandler,
    private val embedProvider: MessageDetailEmbedProvider
) {
    /**
     * andThen subscribes to storeMessage only after setCommentable completes, so a failed server
     * call stores nothing.
     */
    fun execute(networkEid: String, messageEid: String, isCommentable: Boolean): Completable =
        messageService.setCommentable(networkEid, messageEid, isCommentable)
            .andThen(storeMessage(messageService, dbHandler, embedProvider, networkEid, messageEid))
}
