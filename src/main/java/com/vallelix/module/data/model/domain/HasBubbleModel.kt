package com.vallelix.module.data.model.domain

interface HasBubbleModel : MessageModel {
    /** Why the message was bubbled up the timeline; null when it was not. */
    val bubble: BubbleModel?
}
