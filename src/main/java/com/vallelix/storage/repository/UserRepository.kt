package com.vallelix.storage.repository

import com.gojuno.koptional.Optional
import com.gojuno.koptional.toOptional
import com.vallelix.dagger.IoScheduler
import com.vallelix.module.data.model.domain.UserModel
import com.vallelix.module.data.model.domain.toModel
import com.vallelix.storage.IDBHandler
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write

/**
 * Users repository.
 *
 * @property dbHandler Instance of [IDBHandler] used for persisting/retrieving data.
 * @property dbUpdateTrigger Instance of [DBUpdateTrigger].
 * @property usersMap Concurrent [HashMap] with key [String] which represents user eid and
 *                    [UserModel] as value that represents all users that have been resolved.
 * @property usersCollectionMap Concurrent [HashMap] with key [String] which represents
 *                              association type eid or feed eid and [List] of user eids
 *                              that represents all collection of users.
 * @property collectionsLock Synchronization mechanism for all users collections.
 * @property userUpdatedTrigger [Subject] instance that when observed it will yield when a user has changed.
 */
class UserRepository(
    private val dbHandler: IDBHandler,
    private val dbUpdateTrigger: DBUpdateTrigger,
    @IoScheduler private val scheduler: Scheduler
) {

    /**
     * Entries are overwritten by eid and never removed, so a user saved through any collection or
     * through saveUser is what every collection holding that eid resolves to.
     */
    private val usersMap = ConcurrentHashMap<String, UserModel>()
    private val usersCollectionMap = ConcurrentHashMap<String, List<String>>()
    /**
     * Held while a collection's eid list is read and resolved, and while that list is replaced or
     * extended; usersMap writes happen outside it.
     */
    private val collectionsLock = ReentrantReadWriteLock()

    // Subjects
    private val userUpdatedTrigger = BehaviorSubject.createDefault(Unit)

    /**
     * Returns an [Observable] value if an user is logged in.
     */
    fun observeActiveUser(): Observable<Optional<UserModel>> =
        dbUpdateTrigger
            // listen for db update triggers
            .observe(DBUpdateTriggerIndex.User)
            .observeOn(scheduler)
            // active user can only switch through a db trigger
            .switchMap {
                // get the active user from the db
                Observable.fromCallable {
                    // A null active user becomes an empty Optional, so a logout emits a value
                    // instead of a null that RxJava would reject.
                    dbHandler.activeProfileUser?.toModel().toOptional()
                }
            }
            .distinctUntilChanged()

    /**
     * Returns an [Observable] of [UserModel] if one is found.
     *
     * @param eid represents user's eid.
     */
    fun observeUserByEid(eid: String): Observable<Optional<UserModel>> {
        // The trigger starts with Unit, so a new subscriber gets the current user at once; every
        // save anywhere re-emits, and distinctUntilChanged drops results equal to the last one.
        return userUpdatedTrigger
            .observeOn(scheduler)
            .map { usersMap[eid].toOptional() }
            .distinctUntilChanged()
    }

    /**
     * Returns an [Observable] of [List] of [UserModel] if some are found.
     *
     * @param collectionEid represents association type's eid or feed eid.
     */
    fun observeUsersByCollection(collectionEid: String): Observable<List<UserModel>> {
        return userUpdatedTrigger
            .observeOn(scheduler)
            .map {
                collectionsLock.read {
                    val usersEidList = usersCollectionMap[collectionEid].orEmpty()

                    // An eid with no stored user is skipped, and an unknown collection gives an
                    // empty list.
                    usersEidList.mapNotNull { usersMap[it] }
                }
            }
            .distinctUntilChanged()
    }

    /**
     * Updates or inserts a [List] of user collection to the collections.
     *
     * @param collectionEid represents association type's eid or feed eid that the collection
     *                      of users belongs to.
     * @param users represents all the users we need to insert.
     */
    fun saveUsersCollection(collectionEid: String, users: List<UserModel>) {
        // Users are stored before the eid list is replaced, so an observer that sees the new list
        // can already resolve its eids.
        users.forEach {
            usersMap[it.eid] = it
        }
        collectionsLock.write {
            val usersEidList = users.map { user -> user.eid }
            usersCollectionMap[collectionEid] = usersEidList
        }
        // Emitted only after both writes, so observers never see a list whose users are not yet
        // stored.
        userUpdatedTrigger.onNext(Unit)
    }

    /**
     * Attaches a [List] of user collection to an already existing collection of users.
     *
     * @param collectionEid represents association type's eid or feed eid that the collection
     *                      of users belongs to.
     * @param users represents all the users we need to insert.
     */
    fun addUsersToCollection(collectionEid: String, users: List<UserModel>) {
        users.forEach {
            usersMap[it.eid] = it
        }
        collectionsLock.write {
            val existingUsersList = usersCollectionMap[collectionEid].orEmpty()
            val newUsersList = users.map { user -> user.eid }
            // No de-duplication: existing [a, b] plus new [b, c] becomes [a, b, b, c], and b
            // resolves twice.
            usersCollectionMap[collectionEid] = existingUsersList + newUsersList
        }
        userUpdatedTrigger.onNext(Unit)
    }

    /**
     * Updates or inserts an user that has been invalidated.
     *
     * @param userModel represents user that has been invalidated.
     */
    fun saveUser(userModel: UserModel) {
        // Collections are left unchanged; any collection holding this eid shows the new model on
        // the next emission.
        usersMap[userModel.eid] = userModel
        userUpdatedTrigger.onNext(Unit)
    }
}
