/*
 * Holds one group's display data, its kind, an optional parent group and the current user's
 * metadata, with helpers that classify the kind and test the user's permissions.
 */
package com.vallelix.module.data.model.domain

data class GroupModel(
    val eid: String,
    val type: String,
    val description: String,
    val emblemThumbnailUrl: String,
    val defaultEmblemThumbnailUrl: String,
    val groupType: GroupType,
    val hasExternalMembers: Boolean,
    val headerBackgroundUrl: String,
    val isHidden: Boolean,
    val name: String,
    val parent: GroupModel?,
    val numMembers: Int,
    val endUserMetadata: EndUserMetadata?,
) {
    /**
     * True only for PUBLIC, RESTRICTED, PRIVATE and SECRET; every other kind, including BASIC and
     * UNKNOWN, gives false.
     */
    val isBasicGroup: Boolean
        get() = groupType == GroupType.PUBLIC || groupType == GroupType.RESTRICTED ||
            groupType == GroupType.PRIVATE || groupType == GroupType.SECRET


    data class EndUserMetadata(
        val permissions: String,
        val role: String,
        val notificationsEnabled: Boolean,
    )

    /**
     * Tests whether the text occurs anywhere in the permissions string; missing metadata gives
     * false.
     */
    fun hasPermission(permission: String) = endUserMetadata?.permissions?.contains(permission) == true
}
