/*
 * Holds the three event actions. Each names the event by its network eid and message eid, and
 * EventActionsInteractorDelegate runs each one with the matching use case.
 */
package com.vallelix.viewmodel.delegates.event

import com.vallelix.module.data.model.domain.HasEventModel
import com.vallelix.viewmodel.rx.Action

/** What the user does with an event on a timeline. */
sealed class EventAction : Action {
    data class ReinstateEvent(val networkEid: String, val messageEid: String) : EventAction()
    data class CancelEvent(val networkEid: String, val messageEid: String) : EventAction()
    data class ChangeEventStatus(
        val networkEid: String,
        val messageEid: String,
        val status: HasEventModel.EventResponse
    ) : EventAction()
}
