package com.vallelix.ui.models

/** The like state and the counter texts of a tile's footer; a null text hides its counter. */
data class TimelineInteractions(
    val isLiked: Boolean,
    val likers: CharSequence?,
    val comments: CharSequence?,
    val extraInfo: CharSequence?,
)
