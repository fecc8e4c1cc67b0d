/*
 * Keeps translations in one ConcurrentHashMap wrapped by a BehaviorSubject. save and remove mutate
 * that same instance and re-emit it, and each observer maps it to its own view on the scheduler.
 */
package com.vallelix.storage.repository.message

import com.gojuno.koptional.Optional
import com.gojuno.koptional.toOptional
import com.vallelix.dagger.IoScheduler
import com.vallelix.module.data.model.domain.TranslationModel

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.subjects.BehaviorSubject

import java.util.concurrent.ConcurrentHashMap

/**
 * Holds message translations locally in memory, keyed by message eid.
 */

class MessageTranslationRepository(@IoScheduler private val scheduler: Scheduler) {
    /**
     * Seeded with an empty map so the value!! reads in save and remove always find a map.
     */
    private val storage = BehaviorSubject.createDefault<ConcurrentHashMap<String, TranslationModel>>(ConcurrentHashMap())

    fun observeByEid(messageEid: String): Observable<Optional<TranslationModel>> {
        // Matches on the messageEid field of the values, not on the map key.
        return storage
            .observeOn(scheduler)
            .map { map ->
                map.values.firstOrNull { it.messageEid == messageEid }.toOptional()
            }
            .distinctUntilChanged()
    }

    fun observeByParentEid(parentEid: String): Observable<Map<String, TranslationModel>> {
        // filter builds a new map on each emission; because the same mutated map is re-emitted,
        // only these copies let distinctUntilChanged notice a change.
        return storage
            .observeOn(scheduler)
            .map { storage ->
                storage.filter {
                    it.value.parentEid == parentEid
                }
            }
            .distinctUntilChanged()
    }

    fun save(messageEid: String, translationModel: TranslationModel) {
        storage.value!!.apply {
            put(messageEid, translationModel)
            storage.onNext(this)
        }
    }

    fun remove(messageEid: String) {
        storage.value!!.apply {
            remove(messageEid)
            storage.onNext(this)
        }
    }
}
