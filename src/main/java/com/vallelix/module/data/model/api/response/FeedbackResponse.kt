package com.vallelix.module.data.model.api.response

/**
 * The server's note on a saved change; callers only need the call to succeed.
 */
data class FeedbackResponse(
    val message: String? = null,
)
