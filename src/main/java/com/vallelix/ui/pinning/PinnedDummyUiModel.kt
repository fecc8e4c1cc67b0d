package com.vallelix.ui.pinning

import com.vallelix.ui.models.Message

/** The row on top of a timeline that holds its pinned messages, one page each. */
data class PinnedDummyUiModel(
    val pinnedMessages: List<Message>,
    /** Page dots are shown for more than one pinned message. */
    val tabsVisible: Boolean = pinnedMessages.size > 1,
)
