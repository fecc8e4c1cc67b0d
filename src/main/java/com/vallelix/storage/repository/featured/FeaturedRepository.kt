package com.vallelix.storage.repository.featured

import com.vallelix.dagger.IoScheduler
import com.vallelix.module.data.model.domain.LinkModel
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.util.concurrent.ConcurrentHashMap

/**
 * FeaturedRepository.
 *
 * @property scheduler Instance of IO [Scheduler].
 * @property storage [HashMap] with key [FeaturedKey] representing featured links for
 *                   network and eventually for group if eid is passed and [List] with
 *                   value of [LinkModel] representing featured links for a network or group.
 */
class FeaturedRepository(@IoScheduler private val scheduler: Scheduler) {

    /**
     * One map instance is mutated in place and re-emitted on every save, and the default means
     * observers get the current contents at once.
     */
    private val storage = BehaviorSubject.createDefault(
        ConcurrentHashMap<FeaturedKey, List<LinkModel>>()
    )

    /**
     * Use this key to identify different groups of items inside the storage HashMap.
     *
     * @property networkEid Instance of [String] that represents a network eid.
     * @property groupEid Instance of [String]? that represents a group eid. Note that this
     *                    parameter is optional.
     */
    data class FeaturedKey(
        val networkEid: String,
        val groupEid: String? = null
    )

    /**
     * Gets data from storage.
     *
     * @param networkEid instance of [String] that represents a network eid and it is used as
     *                   a key/identifier for the storage HashMap.
     * @param groupEid instance of [String] that represents a group eid and it is used as
     *                 a key/identifier for the storage HashMap. Note that this parameter is
     *                 optional.
     * @return instance of [Observable] which holds [List] of [LinkModel] which represents a list
     *         of links featured for a network or for a group if the parameter is present.
     */
    fun observe(
        networkEid: String,
        groupEid: String? = null
    ): Observable<List<LinkModel>> = storage
        .observeOn(scheduler)
        .map { cache -> cache[FeaturedKey(networkEid = networkEid, groupEid = groupEid)] ?: listOf() }

    /**
     * Saves data in storage.
     *
     * @param networkEid instance of [String] that represents a network eid and it is used as
     *                   a key/identifier for the storage HashMap.
     * @param groupEid instance of [String] that represents a group eid and it is used as
     *                 a key/identifier for the storage HashMap. Note that parameter is optional.
     * @param links instance of [List] of [LinkModel] representing a list of links featured for
     *              a network or for a group if the parameter is present.
     */
    @Throws(IllegalStateException::class)
    fun save(
        networkEid: String,
        groupEid: String?,
        links: List<LinkModel>
    ) {
        // The subject has a default and only receives onNext here, so value is never null; the
        // throw only satisfies the nullable type.
        val storageValue = storage.value
            ?: throw IllegalStateException("No value inside featured cache subject!")
        // A null groupEid is a key of its own, so network-level links never mix with a group's
        // links for the same network.
        storageValue[FeaturedKey(networkEid, groupEid)] = links
        // Every observer is woken, including those for other keys, which get their unchanged list
        // again.
        storage.onNext(storageValue)
    }
}
