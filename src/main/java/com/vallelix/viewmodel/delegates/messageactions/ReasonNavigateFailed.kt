package com.vallelix.viewmodel.delegates.messageactions

/** Why a screen could not be opened. */
sealed class ReasonNavigateFailed {
    object UserAnonymized : ReasonNavigateFailed()
}
