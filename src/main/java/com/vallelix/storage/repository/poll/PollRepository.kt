/*
 * Reads a poll from the message database and converts it from its legacy message form. observe
 * re-runs get each time the update trigger fires for that poll id, on the IO scheduler.
 */
package com.vallelix.storage.repository.poll

import com.vallelix.dagger.IoScheduler
import com.vallelix.module.data.model.domain.PollModel
import com.vallelix.storage.IDBHandler
import com.vallelix.storage.repository.DBUpdateTrigger
import com.vallelix.storage.repository.DBUpdateTriggerIndex
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler

class PollRepository(
    private val dbHandler: IDBHandler,
    private val dbUpdateTrigger: DBUpdateTrigger,
    @IoScheduler private val scheduler: Scheduler
) {

    fun observe(pollEid: String): Observable<PollModel> {
        // The trigger is keyed by the poll id as a message, and each emission leads to a fresh
        // database read.
        return dbUpdateTrigger.observe(DBUpdateTriggerIndex.Message(pollEid))
            .observeOn(scheduler)
            .flatMap { get(pollEid).toObservable() }
            .distinctUntilChanged()
    }

    fun get(pollEid: String): Maybe<PollModel> {
        // The read is deferred until subscription, and a null message makes the Maybe complete
        // empty.
        return Maybe.fromCallable { dbHandler.getMessage(pollEid)?.let { PollModel.fromLegacyMessage(it) } }
    }
}
