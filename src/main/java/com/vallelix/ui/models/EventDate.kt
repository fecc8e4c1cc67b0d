package com.vallelix.ui.models

sealed class EventDate {
    /** An event within one day. */
    data class Simple(val month: CharSequence, val day: CharSequence) : EventDate()

    /** An event over several days. */
    data class Multi(val start: CharSequence, val end: CharSequence) : EventDate()
}
