package com.vallelix.module.data.model.api.websocket

/**
 * A platform-wide announcement pushed over the websocket.
 */
data class PlatformAnnouncementPayload(
    val id: String = "",
    val type: String? = null,
    val linkUrl: String? = null,
    val messageParameters: MessageParameters? = null,
) {
    data class MessageParameters(
        val date: String? = null,
    )
}
