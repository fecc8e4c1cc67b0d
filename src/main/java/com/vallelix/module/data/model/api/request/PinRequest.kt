package com.vallelix.module.data.model.api.request

/**
 * Pins or unpins a message on the timeline. time is the ISO-8601 end of the pin; null pins until
 * unpinned.
 */
data class PinRequest(
    val messageEid: String,
    val userEid: String,
    val time: String? = null,
)
