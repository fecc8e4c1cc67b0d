package com.vallelix.controller.recipient

import com.vallelix.module.data.model.api.response.GroupTypeResponse
import com.vallelix.module.data.model.api.response.RecipientGroupResponse
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.usecase.IconStringProvider

/**
 * One entry of the recipient picker: a group, the network, or a parent entry that opens a list of groups of one
 * type. Not a RecyclerView holder: RecipientAdapter binds it to a row.
 */
class RecipientViewHolder(
    val type: Type,
    inputValue: RecipientGroupResponse?,
    messageType: MessageModel.Type,
    groupTypes: List<GroupTypeResponse>,
    recipientsStringProvider: RecipientsStringProvider,
    iconStringProvider: IconStringProvider
) {
    /**
     * The picker level or entry kind. Ordinals travel in intents, and NONE (the top level) must stay first.
     * [groupTypeId] is the group type the entry stands for; [recipientType] is matched against the excluded types.
     */
    enum class Type(val groupTypeId: String?, val recipientType: String) {
        NONE(null, ""),
        NETWORK("network", "network"),
        BUSINESS_UNITS_PARENT("business_unit", "business_unit"),
        DEPARTMENTS_PARENT("department", "department"),
        GROUPS_PARENT("group", "group"),
        BUSINESS_UNIT("business_unit", "business_unit"),
        BUSINESS_UNIT_WITH_CHILDREN("business_unit", "business_unit"),
        DEPARTMENT("local_department", "department"),
        GROUP("group", "group")
    }

    var recipientEid: String? = inputValue?.eid
    val name: String? = inputValue?.name ?: recipientsStringProvider.getGroupTypeName(type.groupTypeId, groupTypes)
    val parentName: String? = inputValue?.parent?.name
    val iconUrl: String? = inputValue?.let { it.emblemThumbnailUrl ?: it.defaultEmblemThumbnailUrl }
    val iconText: String = when (type) {
        Type.NETWORK, Type.NONE -> iconStringProvider.globe
        Type.BUSINESS_UNITS_PARENT, Type.BUSINESS_UNIT, Type.BUSINESS_UNIT_WITH_CHILDREN -> iconStringProvider.building
        Type.DEPARTMENTS_PARENT, Type.DEPARTMENT -> iconStringProvider.sitemap
        Type.GROUPS_PARENT, Type.GROUP -> iconStringProvider.users
    }
}
