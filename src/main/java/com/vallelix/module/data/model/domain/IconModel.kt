package com.vallelix.module.data.model.domain

/**
 * A menu icon: a named icon-font glyph (unicode) or an image url.
 */
data class IconModel(
    val name: String?,
    val unicode: String?,
    val url: String?,
)
