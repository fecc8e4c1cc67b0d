/*
 * Deletes a message on the server and, after that succeeds, removes it from the local database.
 * Comments are soft removed by marking who deleted them, and other types are removed outright.
 * removeLocally can also be called alone for messages that were already deleted on the server. Its
 * work is deferred until subscription.
 */
package com.vallelix.usecase

import com.vallelix.api.webservice.MessageService
import com.vallelix.dagger.IoScheduler
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.storage.IDBHandler
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Scheduler

class DeleteMessageUseCaseRx(
    private val messageService: MessageService,
    private val dbHandler: IDBHandler,
    @IoScheduler private val scheduler: Scheduler
) {

    fun execute(networkEid: String, messageEid: String, messageType: MessageModel.Type): Completable =
        messageService.deleteMessage(networkEid, messageEid).subscribeOn(scheduler)
            .andThen(removeLocally(messageEid, messageType))

    /** Removes a message deleted on the server from the local database. */
    fun removeLocally(messageEid: String, messageType: MessageModel.Type): Completable =
            Completable.fromCallable {
                // A comment stays in the database with a deletedBy marker instead of being
                // removed.
                if (messageType == MessageModel.Type.COMMENT) {
                    softRemoveMessage(messageEid)
                } else
                    dbHandler.removeMessage(messageEid)
            }

    /**
     * This is to soft remove a message (ie: comment) locally
     */
    private fun softRemoveMessage(messageEid: String) {
        val messageModel = dbHandler.getMessage(messageEid)
        // Missing messages and ones already marked are skipped, so repeat calls keep the first
        // marker.
        if (messageModel != null && messageModel.deletedBy == null) {
            // When there is no active user and no author, both sides are null and compare equal,
            // so isAuthor is true.
            val isAuthor = dbHandler.activeProfileUser?.eid == messageModel.embedded?.author?.eid
            messageModel.deletedBy = if (isAuthor) "author" else "admin"
            dbHandler.addMessage(messageModel)
        }
    }
}
