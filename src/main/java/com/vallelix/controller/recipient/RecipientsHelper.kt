/*
 * Keeps, in one shared instance, the groups the signed-in user may address, the local departments
 * of one business unit, and the network's permissions, and filters them by message type for the
 * picker. The two load methods fetch on the IO scheduler, replace the kept lists only on success,
 * and then call the listener on the UI scheduler. The getters read whatever was last loaded, so
 * they return empty lists until a load has succeeded. The companion's static helpers work on lists
 * passed in and choose the default recipient.
 */
package com.vallelix.controller.recipient

import com.vallelix.api.webservice.RecipientGroupService
import com.vallelix.dagger.IoScheduler
import com.vallelix.dagger.UiScheduler
import com.vallelix.module.data.model.api.response.RecipientGroupResponse
import com.vallelix.module.data.model.domain.GroupType
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.module.data.model.hasPermission
import com.vallelix.usecase.GetNetworkUseCase
import io.reactivex.rxjava3.core.Scheduler
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Loads and keeps the groups the signed-in user can address a message to, so that every level of the recipient
 * picker reads the same lists. Listeners are called on the UI scheduler.
 */
@Singleton
class RecipientsHelper @Inject constructor(
    private val recipientGroupService: RecipientGroupService,
    private val getNetworkUseCase: GetNetworkUseCase,
    @IoScheduler private val ioScheduler: Scheduler,
    @UiScheduler private val uiScheduler: Scheduler,
) {
    fun interface OnSuccessListener {
        fun onSuccess()
    }

    fun interface OnFailureListener {
        fun onFailure(error: Throwable)
    }

    /** What a new message goes to when the author picks nothing; [isSingleRecipient] when there is no other choice. */
    data class DefaultRecipient(val group: RecipientGroupResponse?, val isSingleRecipient: Boolean)

    /**
     * Each successful load replaces these as a whole, and a failed load leaves the previous lists
     * and permissions in place.
     */
    private var groups: List<RecipientGroupResponse> = emptyList()
    private var localDepartments: List<RecipientGroupResponse> = emptyList()
    private var networkPermissions = ""

    fun loadRecipientGroups(
        networkEid: String,
        messageType: MessageModel.Type,
        onSuccess: OnSuccessListener,
        onFailure: OnFailureListener
    ) {
        // The network's permissions are read after the groups arrive, before observeOn hands the
        // result to the UI scheduler. A network that is not found gives an empty string, which
        // allows no post to the network.
        recipientGroupService.getRecipientGroups(networkEid)
            .map { it to (getNetworkUseCase.getNetwork(networkEid)?.permissions ?: "") }
            .subscribeOn(ioScheduler)
            .observeOn(uiScheduler)
            .subscribe({ (loaded, permissions) ->
                groups = loaded
                networkPermissions = permissions
                onSuccess.onSuccess()
            }, onFailure::onFailure)
    }

    fun loadLocalDepartments(
        networkEid: String,
        businessUnitEid: String,
        messageType: MessageModel.Type,
        onSuccess: OnSuccessListener,
        onFailure: OnFailureListener
    ) {
        // Fetches only the children of businessUnitEid, and each call replaces the local
        // departments of the unit loaded before.
        recipientGroupService.getRecipientGroups(networkEid, businessUnitEid)
            .subscribeOn(ioScheduler)
            .observeOn(uiScheduler)
            .subscribe({
                localDepartments = it.filter { group -> group.groupType == GroupType.LOCAL_DEPARTMENT.type }
                onSuccess.onSuccess()
            }, onFailure::onFailure)
    }

    fun getAllGroups(type: MessageModel.Type) = groups.filter { canPost(it, type) }

    fun getMyBusinessUnits(type: MessageModel.Type) = ofGroupType(groups, GroupType.BUSINESS_UNIT, type)

    fun getMyDepartments(type: MessageModel.Type) = ofGroupType(groups, GroupType.DEPARTMENT, type)

    fun getLocalDepartments(type: MessageModel.Type) = ofGroupType(localDepartments, GroupType.LOCAL_DEPARTMENT, type)

    /** The groups that are no part of the organisation's structure. */
    fun getBasicGroups(type: MessageModel.Type) =
        getAllGroups(type).filter { GroupType.values().firstOrNull { t -> t.type == it.groupType } !in ORGANIZATIONAL }

    /**
     * Reads the permissions kept by the last loadRecipientGroups; before that call they are empty,
     * so this returns false.
     */
    fun hasAppropriatePostToNetworkPermission(type: MessageModel.Type) = canPostToNetwork(networkPermissions, type)

    private fun ofGroupType(list: List<RecipientGroupResponse>, groupType: GroupType, type: MessageModel.Type) =
        list.filter { it.groupType == groupType.type && canPost(it, type) }

    companion object {
        private val ORGANIZATIONAL = setOf(
            GroupType.ORGANIZATION, GroupType.BUSINESS_UNIT, GroupType.LOCAL_DEPARTMENT, GroupType.DEPARTMENT, GroupType.NETWORK
        )

        /**
         * Throws NoSuchElementException when no group has that eid, and a null eid matches only a
         * group whose eid is null.
         */
        @JvmStatic
        fun getGroup(list: List<RecipientGroupResponse>, eid: String?): RecipientGroupResponse = list.first { it.eid == eid }

        /**
         * The network when the user may post this type to it, else the only group the user may post it to, else the
         * first of them.
         */
        @JvmStatic
        fun getDefaultRecipientGroup(
            groups: List<RecipientGroupResponse>,
            networkEid: String,
            getNetworkUseCase: GetNetworkUseCase,
            type: MessageModel.Type
        ): DefaultRecipient? {
            val postable = groups.filter { canPost(it, type) }
            val network = getNetworkUseCase.getNetwork(networkEid)
            // If the network is postable and no groups are, the result is the network with
            // isSingleRecipient true; with two postable groups, it is the network and false. If
            // the network is not postable and one group is, the result is that group and true, and
            // if nothing is postable the result is null.
            return when {
                // The network is wrapped as a RecipientGroupResponse of network type, so callers
                // handle it like any group.
                network != null && canPostToNetwork(network.permissions, type) -> DefaultRecipient(
                    RecipientGroupResponse(eid = network.eid, type = GroupType.NETWORK.type, name = network.name,
                        groupType = GroupType.NETWORK.type),
                    postable.isEmpty()
                )
                postable.isNotEmpty() -> DefaultRecipient(postable.first(), postable.size == 1)
                else -> null
            }
        }

        /** Any message type the author has not chosen yet (UNKNOWN) goes to every group with some post permission. */
        private fun canPost(group: RecipientGroupResponse, type: MessageModel.Type) = when (type) {
            MessageModel.Type.POLL -> group.hasPermission("post_poll")
            MessageModel.Type.NEWS -> group.hasPermission("post_news")
            MessageModel.Type.UNKNOWN -> group.hasPermission("post_")
            else -> group.hasPermission("post_message")
        }

        /**
         * These are plain substring tests on the permission string: for POLL,
         * "post_polls_to_network" passes while "post_to_network" alone does not.
         */
        private fun canPostToNetwork(permissions: String, type: MessageModel.Type) = when (type) {
            MessageModel.Type.POLL -> permissions.contains("post_polls_to_network")
            MessageModel.Type.NEWS -> permissions.contains("post_news")
            else -> permissions.contains("post_to_network")
        }
    }
}
