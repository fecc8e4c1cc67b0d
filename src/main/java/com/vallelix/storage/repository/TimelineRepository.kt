/*
 * Builds the message list for one container from the database and rebuilds it whenever the global
 * update trigger emits. Each emission moves to the IO scheduler, where all rows for the container
 * are loaded and converted with fromLegacy. The converted list is passed on only when it differs
 * from the previous one.
 */
package com.vallelix.storage.repository

import com.vallelix.dagger.IoScheduler
import com.vallelix.module.data.model.api.response.MessageResponse
import com.vallelix.module.data.model.domain.AppUpdateModel
import com.vallelix.module.data.model.domain.EventModel
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.module.data.model.domain.NewsModel
import com.vallelix.module.data.model.domain.PollModel
import com.vallelix.module.data.model.domain.UpdateModel
import com.vallelix.storage.IDBHandler
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler

class TimelineRepository(
    private val dbHandler: IDBHandler,
    private val dbUpdateTrigger: DBUpdateTrigger,
    @IoScheduler private val scheduler: Scheduler
) {
    fun observeForTimeline(
        eid: String,
        network: Boolean
    ): Observable<List<MessageModel>> {
        return dbUpdateTrigger
            .observe(DBUpdateTriggerIndex.Global)
            .observeOn(scheduler)
            .flatMap {
                // eid and network go to the handler unchanged, and the handler decides what they
                // mean.
                Observable.fromCallable { dbHandler.getAllMessagesByContainer(eid, network) }
                    .map {
                        // Rows whose messageType has no case below, such as "task" or "comment",
                        // are left out instead of failing the whole list.
                        it.mapNotNull { item ->
                            fromLegacy(item)
                        }
                    }
            }
            .distinctUntilChanged()
    }

    /**
     * Only five type strings are mapped here, and anything else returns null.
     */
    private fun fromLegacy(response: MessageResponse): MessageModel? = when (response.messageType) {
        "update" -> UpdateModel.fromLegacyMessage(response)
        "news" -> NewsModel.fromLegacyMessage(response)
        "poll" -> PollModel.fromLegacyMessage(response)
        "event" -> EventModel.fromLegacyMessage(response)
        "app_update" -> AppUpdateModel.fromLegacyMessage(response)
        else -> null
    }
}
