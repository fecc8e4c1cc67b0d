/*
 * Wraps the callback-based group loading of RecipientsHelper in an RxJava Observable, so that
 * callers can subscribe to recipient groups for a network and message type.
 */
package com.vallelix.usecase

import com.vallelix.controller.recipient.RecipientsHelper
import com.vallelix.module.data.model.api.response.RecipientGroupResponse
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.util.tryOnNext
import io.reactivex.rxjava3.core.Observable

class InitRecipientGroupsUseCase(private val recipientsHelper: RecipientsHelper) {
  fun execute(
    networkEid: String,
    messageType: MessageModel.Type
  ): Observable<List<RecipientGroupResponse>> {
    return Observable.create { emitter ->
      recipientsHelper.loadRecipientGroups(
        networkEid,
        messageType,
        { emitter.tryOnNext(recipientsHelper.getAllGroups(messageType)) },
        { emitter.tryOnError(it) },
      )
    }
  }
}
