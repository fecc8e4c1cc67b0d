package com.vallelix.module.data.model.domain

/**
 * A machine translation of a message; parentEid is set for comments.
 */
data class TranslationModel(
    val messageEid: String,
    val body: String,
    val label: String,
    val title: String?,
    val parentEid: String?,
)
