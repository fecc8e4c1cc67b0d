/*
 * Keeps an in-memory list of answers for each poll id in a map held by a BehaviorSubject. save
 * writes into that map and re-emits it, which makes each observe stream look up its own poll
 * again. get reads the current map without subscribing.
 */
package com.vallelix.storage.repository.poll

import com.vallelix.dagger.IoScheduler
import com.vallelix.module.data.model.domain.AnswerModel
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.util.concurrent.ConcurrentHashMap

class AnswersRepository(@IoScheduler private val scheduler: Scheduler) {

    private val storage: BehaviorSubject<ConcurrentHashMap<String, List<AnswerModel>>> = BehaviorSubject.createDefault(
        ConcurrentHashMap()
    )

    fun observe(pollEid: String): Observable<List<AnswerModel>> {
        // The subject replays its current map, so a new subscriber gets answers at once, and an
        // unknown id gives an empty list.
        return storage.observeOn(scheduler).map { it[pollEid] ?: listOf() }
    }

    fun save(pollEid: String, answers: List<AnswerModel>) {
        // The same map is changed in place and emitted again, so every observer re-reads after any
        // save, even one for another poll.
        storage.value?.let {
            it[pollEid] = answers
            storage.onNext(it)
        } ?: throw IllegalStateException("No value inside answersMap cache subject!")
    }

    fun get(pollEid: String): List<AnswerModel> {
        return storage.value?.let { it[pollEid] ?: listOf() }
            ?: throw IllegalStateException("No value inside answersMap cache subject!")
    }
}
