package com.vallelix.ui.models

/** A pinned message: who pinned it, and the line that tells it. */
interface HasPinner {
    val pinnerName: String
    val pinInfo: CharSequence
}
