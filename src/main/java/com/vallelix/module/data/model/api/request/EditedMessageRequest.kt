package com.vallelix.module.data.model.api.request

data class EditedMessageRequest(
    val body: String,
    val title: String? = null,
    /** Eids of uploaded files. */
    val attachments: List<String> = emptyList(),
    val mentions: List<NewMessageRequest.Mention> = emptyList(),
    /** The link whose preview the message embeds. */
    val embedUrl: String? = null,
)
