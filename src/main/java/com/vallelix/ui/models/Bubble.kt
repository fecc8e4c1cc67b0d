package com.vallelix.ui.models

import androidx.annotation.DrawableRes

/** The line above a tile that tells why it rose in the timeline; [icon] 0 means none. */
data class Bubble(
    val text: CharSequence,
    @DrawableRes val icon: Int,
)
