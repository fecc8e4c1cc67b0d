package com.vallelix.module.data.model.api.request

data class UpdateChatAvatarRequest(
    /** Eid of the uploaded image. */
    val avatar: String,
)
