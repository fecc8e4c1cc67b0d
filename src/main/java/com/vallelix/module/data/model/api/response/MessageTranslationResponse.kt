package com.vallelix.module.data.model.api.response

data class MessageTranslationResponse(
    val eid: String = "",
    val translation: Translation,
) {
    data class Translation(
        val body: String,
        /** Names the source language, e.g. "Translated from Dutch". */
        val label: String,
        val title: String? = null,
    )
}
