/*
 * Keeps pinned messages in memory for each timeline type and serves them as domain models. One
 * BehaviorSubject holds a single shared map. savePinnedMessages replaces one type's list in that
 * map and emits the same map again, so every observer re-maps its own type. Nothing is persisted,
 * so the map starts empty for each new instance.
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
import com.vallelix.usecase.TimelineType
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.util.concurrent.ConcurrentHashMap

class PinnedMessagesRepository(@IoScheduler private val scheduler: Scheduler) {

    /**
     * The map is created once and changed in place, so every emission carries the same reference.
     */
    private val pinnedMessages =
        BehaviorSubject.createDefault(ConcurrentHashMap<TimelineType, List<MessageResponse>>())

    fun observeAll(type: TimelineType): Observable<List<MessageModel>> {
        return pinnedMessages
            .observeOn(scheduler)
            .map {
                // A type with nothing saved gives an empty list, and messages whose type
                // fromLegacy does not recognise are dropped, so saving three messages where one is
                // a "task" gives two models.
                it[type]?.mapNotNull { response ->
                    fromLegacy(response)
                } ?: emptyList()
            }
            .distinctUntilChanged()
    }

    fun savePinnedMessages(type: TimelineType, messages: List<MessageResponse>) {
        // The subject starts with a default map, so value is set here as long as the subject has
        // not terminated.
        val value = pinnedMessages.value!!

        value[type] = messages

        pinnedMessages.onNext(value)
    }

    private fun fromLegacy(response: MessageResponse): MessageModel? = when (response.messageType) {
        "update" -> UpdateModel.fromLegacyMessage(response)
        "news" -> NewsModel.fromLegacyMessage(response)
        "poll" -> PollModel.fromLegacyMessage(response)
        "event" -> EventModel.fromLegacyMessage(response)
        "app_update" -> AppUpdateModel.fromLegacyMessage(response)
        else -> null
    }
}
