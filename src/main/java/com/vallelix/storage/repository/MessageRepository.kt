/*
 * Reads one message from the database by its eid and turns it into a domain model, reading it
 * again each time the update trigger emits for that message's index. Each trigger emission moves
 * onto the IO scheduler, and the row is fetched and mapped through fromLegacy. The result is
 * wrapped in an Optional, so a missing row or an unknown type becomes an empty value instead of
 * ending the stream.
 */
package com.vallelix.storage.repository

import com.gojuno.koptional.Optional
import com.gojuno.koptional.toOptional
import com.vallelix.dagger.IoScheduler
import com.vallelix.module.data.model.api.response.MessageResponse
import com.vallelix.module.data.model.domain.AppUpdateModel
import com.vallelix.module.data.model.domain.CommentModel
import com.vallelix.module.data.model.domain.EventModel
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.module.data.model.domain.NewsModel
import com.vallelix.module.data.model.domain.PollModel
import com.vallelix.module.data.model.domain.TaskModel
import com.vallelix.module.data.model.domain.UpdateModel
import com.vallelix.storage.IDBHandler
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler

class MessageRepository(
    private val dbHandler: IDBHandler,
    private val dbUpdateTrigger: DBUpdateTrigger,
    @IoScheduler private val scheduler: Scheduler
) {
    fun observeByEid(eid: String): Observable<Optional<MessageModel>> {
        return dbUpdateTrigger.observe(DBUpdateTriggerIndex.Message(eid))
            .observeOn(scheduler)
            .flatMap {
                // fromCallable puts off the database read until the trigger fires, on the IO
                // scheduler; a null row and a null mapping both end as an empty Optional.
                Observable.fromCallable { dbHandler.getMessage(eid)?.let { fromLegacy(it) }.toOptional() }
            }
            .distinctUntilChanged()
    }

    /**
     * Runs on the calling thread, not on the injected scheduler.
     */
    fun markMessageRead(messageEid: String, read: Boolean) {
        dbHandler.updateMessageRead(messageEid, read)
    }

    /**
     * Chooses by the raw messageType string, so "poll" becomes a PollModel, and any other string,
     * including a differently cased one, gives null.
     */
    private fun fromLegacy(response: MessageResponse): MessageModel? = when (response.messageType) {
        "update" -> UpdateModel.fromLegacyMessage(response)
        "news" -> NewsModel.fromLegacyMessage(response)
        "poll" -> PollModel.fromLegacyMessage(response)
        "task" -> TaskModel.fromLegacyMessage(response)
        "event" -> EventModel.fromLegacyMessage(response)
        "comment" -> CommentModel.fromLegacyMessage(response)
        "app_update" -> AppUpdateModel.fromLegacyMessage(response)
        else -> null
    }
}
