/*
 * Sends the user's chosen event reminders to the server, then refetches the full message and
 * writes it to the database.
 */
package com.vallelix.usecase

import com.vallelix.api.webservice.MessageService
import com.vallelix.module.data.model.api.request.SetEventRemindersRequest
import com.vallelix.storage.IDBHandler
import com.vallelix.storage.repository.message.MessageDetailEmbedProvider
import io.reactivex.rxjava3.core.Completable

/** Sets the user's reminders of an event (minutes before its start), then stores the server's copy. */
class SetEventRemindersUseCaseRx(
    private val messageService: MessageService,
    private val dbHandler: IDBHandler,
    private val embedProvider: MessageDetailEmbedProvider
) {
    /**
     * The reminder call's result is discarded by ignoreElement so it can be chained with andThen,
     * and the refetch starts only once that call succeeds. For example, [15, 60] asks for
     * reminders 15 and 60 minutes before the start.
     */
    fun execute(networkEid: String, messageEid: String, minutesBefore: List<Int>): Completable =
        messageService.setEventReminder(networkEid, messageEid, SetEventRemindersRequest(minutesBefore))
            .ignoreElement()
            .andThen(storeMessage(messageService, dbHandler, embedProvider, networkEid, messageEid))
}
