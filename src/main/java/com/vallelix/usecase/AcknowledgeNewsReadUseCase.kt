/*
 * Marks a news message as acknowledged on the server and, only after that call completes, reloads
 * the same news message through LoadMessageUseCase; if the first call fails, the reload does not
 * run.
 */
package com.vallelix.usecase

import com.vallelix.api.webservice.MessageService
import com.vallelix.module.data.model.domain.MessageModel
import io.reactivex.rxjava3.core.Completable

class AcknowledgeNewsReadUseCase(
    private val messageService: MessageService,
    private val loadMessageUseCase: LoadMessageUseCase
) {
    fun execute(networkEid: String, newsEid: String): Completable {
        return messageService.markAcknowledged(networkEid, newsEid)
            .andThen(loadMessageUseCase.execute(networkEid, newsEid, MessageModel.Type.NEWS))
    }
}
