/*
 * Marks a message read on the server for cached messages that are readable and unread, then flags
 * it read in the repository.
 */
package com.vallelix.usecase

import com.gojuno.koptional.rxjava3.filterSome
import com.vallelix.api.webservice.MessageService
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.module.data.model.domain.ReadableModel
import com.vallelix.storage.repository.MessageRepository
import io.reactivex.rxjava3.core.Completable

class MarkMessageReadUseCaseRx(
    private val api: MessageService,
    private val messageRepository: MessageRepository
) {

    /**
     * Waits for the first present cached value. A message that is not a ReadableModel, or is
     * already read, empties the Maybe, and then no server call is made.
     */
    fun execute(networkEid: String, messageEid: String, messageType: MessageModel.Type): Completable =
        messageRepository.observeByEid(messageEid)
            .filterSome()
            .firstOrError()
            .filter { (it as? ReadableModel)?.isRead == false }
            .flatMapCompletable {
                // NEWS items use their own read endpoint. Every other type uses the generic one.
                when (messageType) {
                    MessageModel.Type.NEWS -> api.markNewsItemRead(networkEid, messageEid)
                    else -> api.markMessageRead(networkEid, messageEid)
                }
            }
            .doOnComplete {
                // This also runs when the filter skipped the server call, because an empty Maybe
                // still completes.
                messageRepository.markMessageRead(messageEid, true)
            }
}
