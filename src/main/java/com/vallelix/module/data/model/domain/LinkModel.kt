package com.vallelix.module.data.model.domain

/**
 * A featured link or file.
 */
data class LinkModel(
    val linkId: String,
    val title: String,
    val value: LinkValue,
)
