package com.vallelix.controller.recipient

import android.content.Context
import com.vallelix.module.data.model.api.response.GroupTypeResponse
import nl.vallelix.facilicom.R
import javax.inject.Inject

/** Titles of the recipient picker, from the network's own names for its group types. */
class RecipientsStringProvider @Inject constructor(private val context: Context) {

    /** The network's name for the type; the app's own word where the network has none (network, groups). */
    fun getGroupTypeName(groupTypeId: String?, groupTypes: List<GroupTypeResponse>): String =
        groupTypes.firstOrNull { it.id == groupTypeId }?.name ?: when (groupTypeId) {
            "network" -> context.getString(R.string.RECIPIENT_PICKER_NETWORK)
            else -> context.getString(R.string.RECIPIENT_PICKER_GROUPS)
        }

    /** Heads the list that offers a whole group of this type. */
    fun getGroupTypeHeader(groupTypeId: String?, groupTypes: List<GroupTypeResponse>): String =
        context.getString(R.string.RECIPIENT_PICKER_WHOLE, getGroupTypeName(groupTypeId, groupTypes))

    /** Heads the list of the child groups of [parentName]. */
    fun getGroupTypeChildGroupsTitle(groupTypeId: String?, parentName: String?, groupTypes: List<GroupTypeResponse>): String =
        context.getString(R.string.RECIPIENT_PICKER_CHILDREN, getGroupTypeName(groupTypeId, groupTypes), parentName ?: "")
}
