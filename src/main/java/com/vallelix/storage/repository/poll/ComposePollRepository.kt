/*
 * Holds an in-memory ComposePollModel for each poll id, kept in a map inside a BehaviorSubject.
 * save writes into the map and re-emits it to observers on the IO scheduler. get reads the current
 * entry without subscribing.
 */
package com.vallelix.storage.repository.poll

import com.vallelix.dagger.IoScheduler
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.util.concurrent.ConcurrentHashMap

class ComposePollRepository(@IoScheduler private val scheduler: Scheduler) {

    private val storage: BehaviorSubject<ConcurrentHashMap<String, ComposePollModel>> = BehaviorSubject.createDefault(
        ConcurrentHashMap()
    )

    fun observe(pollEid: String): Observable<ComposePollModel?> {
        return storage.observeOn(scheduler).map { it[pollEid] }
    }

    fun save(pollEid: String, poll: ComposePollModel) {
        // The map is changed in place and re-emitted as the same object, so observers of every
        // poll id see each save.
        storage.value?.let {
            it[pollEid] = poll
            storage.onNext(it)
        } ?: throw IllegalStateException("No value inside pollMap cache subject!")
    }

    fun get(pollEid: String): ComposePollModel {
        // A missing id gives a fresh ComposePollModel built from the id, which is not stored until
        // save is called with it.
        return storage.value?.let { it[pollEid] ?: ComposePollModel(pollEid) }
            ?: throw IllegalStateException("No value inside pollMap cache subject!")
    }
}
