package com.vallelix.storage.repository

import com.gojuno.koptional.None
import com.gojuno.koptional.Optional
import com.gojuno.koptional.Some
import com.gojuno.koptional.toOptional
import com.vallelix.dagger.IoScheduler
import com.vallelix.module.data.model.domain.GroupModel
import com.vallelix.module.data.model.domain.GroupsCollectionType
import com.vallelix.module.data.model.domain.toModel
import com.vallelix.storage.IDBHandler
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.util.concurrent.ConcurrentHashMap

class GroupRepository(
    private val dbHandler: IDBHandler,
    private val dbUpdateTrigger: DBUpdateTrigger,
    @IoScheduler private val scheduler: Scheduler
) {

    /**
     * Map holding the EIDs of collection of groups.
     */
    private val groupsCollections: BehaviorSubject<ConcurrentHashMap<Pair<GroupsCollectionType, String?>, List<String>>> =
        BehaviorSubject.createDefault(ConcurrentHashMap())

    /**
     * Map (EID, groupModel) holding the group models
     */
    private val groupsByEid: ConcurrentHashMap<String, GroupModel> = ConcurrentHashMap()

    /**
     * It observes the group details given by [eid], first looking in the database, and if found
     * passes the result along. If no entry was found it falls back to the local memory store.
     */
    fun observeGroup(eid: String): Observable<Optional<GroupModel>> {
        // Each trigger re-reads the database, and switchMap drops a read still pending when a
        // newer trigger arrives.
        return dbUpdateTrigger.observe(DBUpdateTriggerIndex.Groups).observeOn(scheduler)
            .switchMap { Observable.fromCallable { dbHandler.getGroup(eid)?.toModel().toOptional() } }
            .map {
                // If we have an entry in our database return it, else try to fetch one from our memory storage
                when (it) {
                    // Memory is used only when the database has no row, so a database entry hides
                    // updateGroup changes for that eid.
                    None -> groupsByEid[eid].toOptional()
                    is Some -> it
                }
            }
            .distinctUntilChanged()
    }

    /**
     * Observe the collection of group models given the collection [type] and [parentEid]
     */
    fun observeGroups(type: GroupsCollectionType, parentEid: String? = null): Observable<List<GroupModel>> {
        return groupsCollections.observeOn(scheduler)
            .map { collections -> getGroups(collections, type, parentEid) }
            .distinctUntilChanged()
    }

    /**
     * Replace the currently saved collection of group models
     */
    fun saveGroups(type: GroupsCollectionType, parentEid: String?, groups: List<GroupModel>) {
        val newValue = groupsCollections.value!!
        newValue[type to parentEid] = groups.map { it.eid }
        // Models are stored before onNext so observers resolving eids already find them.
        groups.forEach { groupsByEid[it.eid] = it }
        groupsCollections.onNext(newValue)
    }

    /**
     * Add more group models to the given collection
     */
    @Synchronized
    fun addGroups(type: GroupsCollectionType, parentEid: String?, groups: List<GroupModel>) {
        val newValue = groupsCollections.value!!
        val existingGroups = getGroups(newValue, type, parentEid)
        val mergedGroups = existingGroups + groups
        newValue[type to parentEid] = mergedGroups.map { it.eid }
        groups.forEach { groupsByEid[it.eid] = it }
        groupsCollections.onNext(newValue)
    }

    /**
     * Update the group model
     */
    fun updateGroup(group: GroupModel) {
        groupsByEid[group.eid] = group
        val newValue = groupsCollections.value!!
        // The same map is re-emitted only so observeGroups recomputes its lists, and
        // distinctUntilChanged passes a list only if some model changed.
        groupsCollections.onNext(newValue)
    }

    /**
     * Retrieve the collection of group models that match [type] and [parentEid]
     */
    private fun getGroups(
        collections: ConcurrentHashMap<Pair<GroupsCollectionType, String?>, List<String>>,
        type: GroupsCollectionType,
        parentEid: String?
    ): List<GroupModel> {
        // Eids with no stored model are skipped.
        return collections[type to parentEid]?.mapNotNull { groupsByEid[it] }.orEmpty()
    }
}
