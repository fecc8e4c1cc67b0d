/*
 * Reads pinned messages from an "_embedded" wrapper.
 */
package com.vallelix.module.data.model.api.response

import com.google.gson.annotations.SerializedName

/**
 * Unlike the message collection response, neither level here is nullable.
 */
data class PinnedMessagesResponse(
    @SerializedName("_embedded")
    val embedded: Embedded
) {

    data class Embedded(
        val messages: List<MessageResponse>
    )
}
