/*
 * Holds event reminders in memory per network key, in one map wrapped by a BehaviorSubject. save
 * and update change that same map in place and re-emit it. observe re-reads the list for its key
 * on each emission and delivers it on the injected scheduler.
 */
package com.vallelix.storage.repository

import com.vallelix.dagger.IoScheduler
import com.vallelix.module.data.model.api.response.EventReminderResponse
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.util.concurrent.ConcurrentHashMap

class DefaultEventRemindersRepository(
    @IoScheduler private val scheduler: Scheduler
) {
    private val storage: BehaviorSubject<ConcurrentHashMap<String, List<EventReminderResponse>>> =
        BehaviorSubject.createDefault(ConcurrentHashMap())

    fun observe(networkEid: String): Observable<List<EventReminderResponse>> =
        storage.map { it[networkEid] ?: listOf() }.observeOn(scheduler)

    fun save(networkEid: String, reminders: List<EventReminderResponse>) {
        val newValue = storage.value!!
        newValue[networkEid] = reminders
        storage.onNext(newValue)
    }

    fun update(networkEid: String, reminders: List<EventReminderResponse>) {
        val newValue = storage.value!!
        // Only reminders already stored for the key are kept: stored 10 and 30 with input 30 and
        // 60 yields 10 unselected and 30 selected, and 60 is dropped; if nothing is stored, the
        // result is an empty list.
        val updatedCollection =
            newValue[networkEid]
                .orEmpty()
                .map {
                    val selectedReminder = reminders.firstOrNull { reminder ->
                        reminder.minutesBefore == it.minutesBefore
                    }

                    if (selectedReminder != null) {
                        EventReminderResponse(selectedReminder.minutesBefore, true)
                    } else {
                        it.copy(selected = false)
                    }
                }

        newValue[networkEid] = updatedCollection
        storage.onNext(newValue)
    }
}
