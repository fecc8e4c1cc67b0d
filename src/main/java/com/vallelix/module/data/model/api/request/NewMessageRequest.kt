package com.vallelix.module.data.model.api.request

/**
 * A new update, news item, comment or private message.
 */
data class NewMessageRequest(
    /** MessageModel.Type text, e.g. "update". */
    val messageType: String,
    val body: String,
    /** Eid of the group, user, network or parent message it is posted to. */
    val recipientEid: String,
    val title: String? = null,
    /** Eids of uploaded files. */
    val attachments: List<String> = emptyList(),
    val mentions: List<Mention> = emptyList(),
    /** The link whose preview the message embeds. */
    val embedUrl: String? = null,
) {
    /** length characters of the body from offset name the user eid, as messages carry their mentions. */
    data class Mention(val offset: Int, val length: Int, val eid: String, val type: String = "user")
}
