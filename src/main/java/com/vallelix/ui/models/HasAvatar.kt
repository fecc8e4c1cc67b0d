package com.vallelix.ui.models

interface HasAvatar {
    /** The author's avatar address. */
    val authorAvatar: String
}
