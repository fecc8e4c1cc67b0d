/*
 * Pins a message optimistically: it writes the pinned state to the local database first, then
 * sends the pin request to the backend. It captures the message's previous pinned value and pinner
 * before the local write. If the local write or the network call fails, those captured values are
 * written back. The request is built from the first active user emitted by the user repository.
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
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter

class PinMessageUseCase(
    private val timelineService: TimelineService,
    private val dbHandler: IDBHandler,
    private val userRepository: UserRepository
) {

    /**
     * Change a message to its pinned state. The message is pinned locally first; if the backend
     * call fails, the previous pinned state and pinner are restored.
     */
    fun execute(messageEid: String, networkEid: String, time: LocalDateTime?): Completable {
        // Only the first present user is used; if the stream ends without one, firstOrError emits
        // an error and nothing is pinned.
        return userRepository.observeActiveUser()
            .filterSome()
            .firstOrError()
            .flatMapCompletable { currentUser ->

                val formattedTime = time?.let { ZonedDateTime.of(it, ZoneId.systemDefault()) }?.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME)

                val pinRequest =
                    PinRequest(messageEid = messageEid, userEid = currentUser.eid, time = formattedTime)

                // These values are read before pinMessageLocally overwrites them, so
                // rollbackMessage can restore them.
                val message = dbHandler.getMessage(messageEid)
                val pinned = message?.pinned
                val pinner = message?.embedded?.pinner

                // defer builds the backend call only after the local write succeeds. doOnError
                // sits after both steps, so a failure in either one triggers the rollback.
                pinMessageLocally(messageEid, time)
                    .andThen(Completable.defer { timelineService.pinMessage(networkEid, pinRequest) })
                    .doOnError { rollbackMessage(messageEid = messageEid, pinned, pinner) }
            }
    }

    private fun pinMessageLocally(messageEid: String, time: LocalDateTime?): Completable {
        return Completable.fromCallable {
            val message = dbHandler.getMessage(messageEid) ?: throw Exception("Message should not be null")

            message.pinned = MessageResponse.Pinned(time?.let { ZonedDateTime.of(it, ZoneId.systemDefault()) })
            // The pinner comes from dbHandler.activeProfileUser, not from the user used in the
            // request.
            message.embedded?.pinner = dbHandler.activeProfileUser

            dbHandler.addMessage(message)
        }
    }

    private fun rollbackMessage(messageEid: String, pinned: MessageResponse.Pinned?, pinner: UserResponse?) {
        val message = dbHandler.getMessage(messageEid)
        message?.pinned = pinned
        message?.embedded?.pinner = pinner
        dbHandler.addMessage(message)
    }
}
