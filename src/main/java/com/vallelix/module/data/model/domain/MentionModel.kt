package com.vallelix.module.data.model.domain

/**
 * A mention in a body: length characters from start refer to eid.
 */
data class MentionModel(
    val start: Int,
    val length: Int,
    val eid: String,
    val type: Type,
) {
    enum class Type {
        USER,
    }
}
