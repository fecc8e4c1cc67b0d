/*
 * Unpins a message optimistically: the local copy is cleared first, then the server is asked to
 * unpin, and a failure restores the saved pin state. The request needs the active user's eid, so
 * nothing starts until an active user is present.
 */
package com.vallelix.usecase

import com.gojuno.koptional.rxjava3.filterSome
import com.vallelix.api.webservice.TimelineService
import com.vallelix.module.data.model.api.request.PinRequest
import com.vallelix.module.data.model.api.response.MessageResponse
import com.vallelix.module.data.model.api.response.UserResponse
import com.vallelix.storage.IDBHandler
import com.vallelix.storage.repository.UserRepository
import io.reactivex.rxjava3.core.Completable

class UnpinMessageUseCase(
    private val timelineService: TimelineService,
    private val dbHandler: IDBHandler,
    private val userRepository: UserRepository
) {

    fun execute(messageEid: String, networkEid: String): Completable {
        return userRepository.observeActiveUser()
            .filterSome()
            .firstOrError()
            .flatMapCompletable {
                val pinRequest = PinRequest(messageEid, it.eid)

                // Pin state is captured before the local change so rollbackMessage can restore it.
                val oldMessage = dbHandler.getMessage(messageEid)
                val pinned = oldMessage?.pinned
                val pinner = oldMessage?.embedded?.pinner

                // defer delays building the network call until the local update has completed, so
                // a failed local write never reaches the server.
                unpinMessageLocally(messageEid)
                    .andThen(Completable.defer { timelineService.unpinMessage(networkEid, pinRequest) })
                    .doOnError { rollbackMessage(messageEid, pinned, pinner) }
            }
    }

    private fun unpinMessageLocally(messageEid: String): Completable {
        return Completable.fromCallable {
            // A missing message fails the Completable and stops the chain before the server call.
            val message = dbHandler.getMessage(messageEid) ?: throw Exception("Message should not be null")

            message.pinned = null
            message.embedded?.pinner = null
            dbHandler.addMessage(message)
        }
    }

    /**
     * Writes the captured values back, including nulls when the message was not pinned before.
     */
    private fun rollbackMessage(
        messageEid: String,
        pinned: MessageResponse.Pinned?,
        pinner: UserResponse?
    ) {
        val message = dbHandler.getMessage(messageEid)
        message?.pinned = pinned
        message?.embedded?.pinner = pinner
        dbHandler.addMessage(message)
    }
}
