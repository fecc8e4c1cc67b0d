package com.vallelix.viewmodel.delegates.event

import com.vallelix.viewmodel.rx.Action

/** What the user does with an event on a timeline. */
sealed class EventAction : Action {
    data class ReinstateEvent(val networkEid: String, val messageEid: String) : EventAction()
}
