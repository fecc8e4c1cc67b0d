/*
 * Looks up the default recipient group for writing a message in a network, along with a flag for
 * whether that group is a single recipient. The membership service's cached groups are used when
 * non-empty. Otherwise a fetch is started and the groups arrive through an initialization
 * listener. Either way the list is mapped to recipient-group responses, passed to RecipientsHelper
 * on the IO scheduler, and the chosen group is converted to a domain model.
 */
package com.vallelix.usecase

import com.vallelix.controller.recipient.RecipientsHelper
import com.vallelix.dagger.IoScheduler
import com.vallelix.module.data.model.toRecipientGroup
import com.vallelix.module.data.model.api.response.RecipientGroupResponse
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.module.data.model.domain.RecipientGroupModel
import com.vallelix.module.data.model.domain.toModel
import com.vallelix.service.MembershipsService
import com.vallelix.util.tryOnSuccess

import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single

class LoadDefaultRecipientUseCase(
    private val membershipService: MembershipsService,
    private val getNetworkUseCase: GetNetworkUseCase,
    private val userUseCase: GetUserUseCase,
    @IoScheduler private val ioScheduler: Scheduler,
) {
    fun execute(
        networkEid: String,
        composeMessageType: MessageModel.Type = MessageModel.Type.UPDATE
    ): Single<Pair<RecipientGroupModel?, Boolean>> {
        return Single.create<List<RecipientGroupResponse>> { singleEmitter ->
            (membershipService.groups.takeIf { it.isNotEmpty() }
                ?.let {
                    singleEmitter.tryOnSuccess(it.map { it.toRecipientGroup() })
                }
                ?: run {
                    membershipService.fetchGroups(
                        networkEid,
                        userUseCase.activeUser?.eid
                    )
                    // Nothing is emitted on this path until the service calls the listener back,
                    // so the Single stays pending until the fetched groups arrive.
                    membershipService.addInitializationListener { groups ->
                        singleEmitter.tryOnSuccess(groups.map { it.toRecipientGroup() })
                    }
                })
        }.observeOn(ioScheduler)
            .map { groups ->
                RecipientsHelper.getDefaultRecipientGroup(
                    groups,
                    networkEid,
                    getNetworkUseCase,
                    composeMessageType
                ).let {
                    // A null result from the helper yields (null, false), because the flag is true
                    // only when isSingleRecipient is explicitly true.
                    it?.group?.toModel() to (it?.isSingleRecipient == true)
                }
            }
    }
}
