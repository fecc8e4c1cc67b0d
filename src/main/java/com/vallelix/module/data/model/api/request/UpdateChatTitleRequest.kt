/*
 * Request body carrying a conversation's new title.
 */
package com.vallelix.module.data.model.api.request

data class UpdateChatTitleRequest(
    val title: String,
)
