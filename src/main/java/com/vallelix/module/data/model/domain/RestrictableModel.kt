package com.vallelix.module.data.model.domain

interface RestrictableModel : MessageModel {
    val restrictionState: State

    /**
     * OPEN allows comments and likes; LOCKED allows neither; COMMENTS_DISABLED only blocks comments.
     */
    enum class State(val isLocked: Boolean, val isCommentsDisabled: Boolean) {
        OPEN(false, false),
        LOCKED(true, true),
        COMMENTS_DISABLED(false, true),
    }
}
