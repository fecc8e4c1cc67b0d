package com.vallelix.usecase

/** A kind of message the user may compose in a container. */
sealed class ComposeOption {
    object ComposePoll : ComposeOption()
    object ComposeUpdate : ComposeOption()
    object ComposeNews : ComposeOption()
    object ComposePrivateMessage : ComposeOption()
}
