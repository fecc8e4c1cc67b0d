/*
 * Converts full groups to the recipient-group model and checks permissions on that model.
 */
package com.vallelix.module.data.model

import com.vallelix.module.data.model.api.response.GroupResponse
import com.vallelix.module.data.model.api.response.RecipientGroupResponse

/**
 * Substring test on the group's permissions text; false without end-user metadata.
 */
fun RecipientGroupResponse.hasPermission(permission: String): Boolean =
    endUserMetadata?.permissions?.contains(permission) == true

/**
 * Recurses through parent, so the whole parent chain is converted. Fields not passed here are
 * dropped, such as description, numMembers and the notification flag of the metadata.
 */
fun GroupResponse.toRecipientGroup(): RecipientGroupResponse = RecipientGroupResponse(
    eid = eid,
    type = type,
    name = name,
    emblemThumbnailUrl = emblemThumbnailUrl,
    defaultEmblemThumbnailUrl = defaultEmblemThumbnailUrl,
    groupType = groupType,
    parent = parent?.toRecipientGroup(),
    endUserMetadata = endUserMetadata?.let { RecipientGroupResponse.EndUserMetadata(it.permissions, it.role) },
)
