/*
 * Domain form of a selectable recipient group. Unlike the response, its urls are non-null and
 * groupType is a GroupType rather than text.
 */
package com.vallelix.module.data.model.domain

data class RecipientGroupModel(
    val eid: String,
    val type: String,
    val emblemThumbnailUrl: String,
    val defaultEmblemThumbnailUrl: String,
    val groupType: GroupType,
    val parent: RecipientGroupModel?,
    val name: String,
    val endUserMetadata: EndUserMetadata?,
) {
    data class EndUserMetadata(
        val permissions: String,
        val role: String,
    )
}
