package com.vallelix.usecase.kvi

/** An analytics event; names and attribute keys are the constants in Events and Properties. */
sealed class Event {
    object Test : Event()

    data class SimpleEvent(val name: String, val attributes: Map<String, String>?) : Event()
}
