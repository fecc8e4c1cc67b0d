/*
 * Caches recipient lists for each message eid in a single shared map held by a BehaviorSubject.
 * Writers change the map in place and emit it again. Observers map to their own message's list and
 * skip emissions where that list is unchanged.
 */
package com.vallelix.storage.repository

import com.vallelix.dagger.IoScheduler
import com.vallelix.module.data.model.domain.RecipientModel
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.util.concurrent.ConcurrentHashMap

class RecipientsRepository(@IoScheduler private val scheduler: Scheduler) {

    private val messageRecipientsCollection =
        BehaviorSubject.createDefault(ConcurrentHashMap<String, List<RecipientModel>>())

    fun observeRecipientsByMessage(messageEid: String): Observable<List<RecipientModel>> {
        return messageRecipientsCollection
            .observeOn(scheduler)
            .map { recipients -> recipients[messageEid] ?: emptyList() }
            .distinctUntilChanged()
    }

    /**
     * Replaces any list already stored for this message.
     */
    fun saveMessageRecipients(messageEid: String, recipients: List<RecipientModel>) {
        val value = messageRecipientsCollection.value!!

        value[messageEid] = recipients

        messageRecipientsCollection.onNext(value)
    }

    /**
     * Appends instead of replacing: existing [a] plus [b, c] gives [a, b, c], and duplicates are
     * kept. The read and the write run under the instance lock, so two concurrent calls to this
     * method do not lose each other's entries.
     */
    @Synchronized
    fun addMessageRecipients(messageEid: String, recipients: List<RecipientModel>) {
        val value = messageRecipientsCollection.value!!
        val existing = value[messageEid] ?: emptyList()
        val allRecipients = existing.plus(recipients)

        value[messageEid] = allRecipients

        messageRecipientsCollection.onNext(value)
    }
}
