package com.vallelix.module.data.model.domain

/**
 * The conversation a private message belongs to.
 */
interface HasConversationModel {
    /** The other participant of a one-to-one conversation; null otherwise. */
    val otherUserEid: String?
}
