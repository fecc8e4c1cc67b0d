/*
 * Resolves the recipient group for a new message of a given type. When the recipient is the
 * network itself, the default recipient use case supplies the group. Any other group is fetched
 * and kept only if the user may post that message type there. Otherwise the default recipient is
 * used as a fallback.
 */
package com.vallelix.usecase

import com.vallelix.api.webservice.GroupService
import com.vallelix.module.data.model.hasPermission
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.module.data.model.domain.RecipientGroupModel
import com.vallelix.module.data.model.domain.toModel
import io.reactivex.rxjava3.core.Maybe

class LoadRecipientUseCase(
    private val loadDefaultRecipientUseCase: LoadDefaultRecipientUseCase,
    private val groupService: GroupService
) {

    fun execute(networkEid: String, recipientEid: String, messageType: MessageModel.Type): Maybe<RecipientGroupModel> {
        // An eid equal to the network eid means the network-wide recipient rather than a specific
        // group.
        return if (networkEid == recipientEid) { // Fetch default group
            // Only the first element of the pair returned by the default lookup is kept, and it is
            // cast to a group model.
            loadDefaultRecipientUseCase.execute(networkEid, messageType)
                .map { it.first as RecipientGroupModel }
                .toMaybe()
        } else {
            getGroupRecipient(networkEid, recipientEid, messageType)
        }
    }

    private fun getGroupRecipient(networkEid: String, recipientEid: String, messageType: MessageModel.Type): Maybe<RecipientGroupModel> {
        return groupService.getRecipientGroup(networkEid, recipientEid)
            .filter { networkResponse ->
                val requiredPermission = when (messageType) {
                    MessageModel.Type.NEWS -> "post_news"
                    MessageModel.Type.POLL -> "post_poll"
                    else -> null
                }

                // Types other than NEWS and POLL need no permission, so the group always passes.
                // For example, a POLL sent to a group whose response lacks post_poll empties the
                // Maybe, and switchIfEmpty then falls back to the default recipient.
                requiredPermission.isNullOrBlank() || networkResponse.hasPermission(requiredPermission)
            }
            .map { it.toModel() }
            .switchIfEmpty(
                loadDefaultRecipientUseCase.execute(networkEid, messageType)
                    .map { it.first as RecipientGroupModel }
                    .toMaybe()
            )
    }
}
