package com.vallelix.service

/** A user's presence. */
sealed class Status {
    object Online : Status()
    object Idle : Status()

    /** [lastSeen]: epoch milliseconds of the last activity, when known. */
    data class Offline(val lastSeen: Long?) : Status()
    object Unknown : Status()
}
