package com.vallelix.storage.repository

/**
 * What a database write touched. An observer of [Global] reacts to every trigger, any other
 * observer only to an equal index (see [DBUpdateTrigger.observe]).
 */
sealed class DBUpdateTriggerIndex {
    object Global : DBUpdateTriggerIndex()
    object Network : DBUpdateTriggerIndex()
    object User : DBUpdateTriggerIndex()
    object Groups : DBUpdateTriggerIndex()
    data class Message(val eid: String) : DBUpdateTriggerIndex()
}
