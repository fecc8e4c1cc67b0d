/*
 * Caches search results for each item type in a map held by a BehaviorSubject. Writers change that
 * map under the instance lock and re-emit it. Readers map each emission to one type's results or
 * to a single item inside them.
 */
package com.vallelix.storage.repository.search

import com.gojuno.koptional.Optional
import com.gojuno.koptional.rxjava3.filterSome
import com.gojuno.koptional.toOptional
import com.vallelix.dagger.IoScheduler
import com.vallelix.usecase.model.SearchItemType
import com.vallelix.usecase.model.SearchModel
import com.vallelix.usecase.model.SearchModelData
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.util.concurrent.ConcurrentHashMap

/**
 * A repository that stores the search results for all results tab in global search
 */
class GlobalSearchAllResultsRepository(@IoScheduler private val ioScheduler: Scheduler) {

    private val searchResultsSubject = BehaviorSubject.createDefault<ConcurrentHashMap<SearchItemType, SearchModel>>(
        ConcurrentHashMap()
    )

    fun observeSearchResults(type: SearchItemType): Observable<SearchModel> =
        searchResultsSubject.observeOn(ioScheduler)
            .map { it[type].toOptional() }
            .filterSome()

    fun observeSearchItem(type: SearchItemType, eid: String): Observable<Optional<SearchModelData>> =
        searchResultsSubject.map { it[type]?.results?.find { searchItem -> searchItem.eid == eid }.toOptional() }
            .observeOn(ioScheduler)

    /**
     * Both writers lock on this instance, so their read-change-emit steps never interleave with
     * each other.
     */
    @Synchronized
    fun saveSearchResults(type: SearchItemType, searchModel: SearchModel) {
        searchResultsSubject.value!!.apply { put(type, searchModel) }.also { searchResultsSubject.onNext(it) }
    }

    @Synchronized
    fun addSearchResults(type: SearchItemType, searchModel: SearchModel) {
        // This appends a page to a type that must already be saved, since get(type)!! throws
        // otherwise. For example, 20 stored results plus a page of 10 reporting 57 hits leaves 30
        // results with numberOfHits 57.
        searchResultsSubject.value!!.apply {
            val currentSearchData = get(type)!!
            put(
                type,
                currentSearchData.copy(
                    results = currentSearchData.results + searchModel.results,
                    numberOfHits = searchModel.numberOfHits
                )
            )
        }.also { searchResultsSubject.onNext(it) }
    }

}
