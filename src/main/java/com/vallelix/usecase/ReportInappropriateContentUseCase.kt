/*
 * Forwards a report about a message in a network to the message service as a Completable.
 */
package com.vallelix.usecase

import com.vallelix.api.webservice.MessageService
import io.reactivex.rxjava3.core.Completable

class ReportInappropriateContentUseCase(
    private val messageService: MessageService
) {

  fun execute(networkEid: String, messageEid: String): Completable =
      messageService.reportMessage(networkEid, messageEid)

}
