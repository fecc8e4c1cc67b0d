/*
 * Holds each user's presence status and do-not-disturb flag in memory and exposes them as streams
 * per user eid. Both maps share one Unit trigger, and any save fires it. Every observer then
 * re-reads its own user's entry on the IO scheduler. distinctUntilChanged keeps updates for other
 * users from reaching observers whose values did not change.
 */
package com.vallelix.storage.repository

import com.vallelix.dagger.IoScheduler
import com.vallelix.service.Status
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.util.concurrent.ConcurrentHashMap

class PresenceDndRepository(@IoScheduler private val scheduler: Scheduler) {

    /**
     * Starts with a value, so a new observer gets the current state at once, before any save.
     */
    private val userUpdatedTrigger = BehaviorSubject.createDefault(Unit)

    private val presenceMap = ConcurrentHashMap<String, Status>()
    private val dndMap = ConcurrentHashMap<String, Boolean>()

    fun observePresenceByUserEid(eid: String): Observable<Status> {
        return userUpdatedTrigger
            .observeOn(scheduler)
            .map {
                // A user who was never saved reads as Offline with a null argument.
                presenceMap[eid] ?: Status.Offline(null)
            }
            .distinctUntilChanged()
    }

    fun observeDndByUserEid(eid: String): Observable<Boolean> {
        return userUpdatedTrigger
            .observeOn(scheduler)
            .map {
                dndMap[eid] ?: false
            }
            .distinctUntilChanged()
    }

    /**
     * The pair is emitted again only when the status or the flag differs from the previous pair.
     */
    fun observePresenceDndByUserEid(eid: String): Observable<Pair<Status, Boolean>> {
        return userUpdatedTrigger
            .observeOn(scheduler)
            .map {
                val presence = presenceMap[eid] ?: Status.Offline(null)
                val dnd = dndMap[eid] ?: false

                presence to dnd
            }
            .distinctUntilChanged()
    }

    fun saveUserPresence(userEid: String, status: Status) {
        // The map is written before the trigger fires, so the re-read sees the new value.
        presenceMap[userEid] = status

        userUpdatedTrigger.onNext(Unit)
    }

    fun saveUserDnd(userEid: String, dnd: Boolean) {
        dndMap[userEid] = dnd

        userUpdatedTrigger.onNext(Unit)
    }
}
