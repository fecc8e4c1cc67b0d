/*
 * Produces a bubble only when the response bubble has a non-null reason; otherwise bubble is null.
 */
package com.vallelix.module.data.model.domain

import com.vallelix.module.data.model.api.response.MessageResponse

internal class LegacyHasBubbleModel(
    message: MessageResponse
) : HasBubbleModel, MessageModel by LegacyMessageModel(message) {
    override val bubble: BubbleModel? = message.bubble?.takeIf { it.reason != null }?.let {
        BubbleModel(it.bubbled, it.numRecentCommenters, it.reason)
    }
}
