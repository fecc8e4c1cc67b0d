/*
 * Reinstates an event optimistically. It first updates the stored event's flag and permissions,
 * then asks the repository to reinstate it on the backend. On success it refreshes the event
 * details and completes only after that refresh succeeds. On failure it reverts the local changes
 * and passes the error on.
 */
package com.vallelix.usecase

import com.vallelix.module.data.model.api.response.MessageResponse
import com.vallelix.storage.IDBHandler
import com.vallelix.storage.repository.CacheOptions
import com.vallelix.storage.repository.message.MessageRepository
import io.reactivex.rxjava3.core.Completable

class ReinstateEventUseCaseRx(
    private val dbHandler: IDBHandler,
    private val repository: MessageRepository,
    private val getEventDetailUseCase: GetEventDetailUseCase
) {

    fun execute(networkEid: String, messageEid: String): Completable {
        return Completable.create { emitter ->
            val messageLocal = dbHandler.getEvent(messageEid)
            // If there is no stored event, the Completable finishes without any backend call.
            if (messageLocal == null) {
                if (!emitter.isDisposed) {
                    emitter.onComplete()
                }
                return@create
            }

            // The local copy is changed before the network call, so the UI sees the reinstated
            // state right away.
            updateMessagePermissions(messageLocal, true)
            dbHandler.addMessage(messageLocal)

            repository.reinstateEvent(
                networkEid,
                messageLocal.eid,
                {
                    // UPDATE_ONLY is passed so the event is fetched again after a successful
                    // reinstate; the Completable fails if that refresh fails.
                    getEventDetailUseCase.getEventDetail(
                        networkEid,
                        messageEid,
                        messageLocal.numRecipients,
                        CacheOptions.UPDATE_ONLY,
                        object : GetEventDetailUseCase.Listener {
                            override fun onSuccess(event: MessageResponse) {
                                if (!emitter.isDisposed) {
                                    emitter.onComplete()
                                }
                            }

                            override fun onFailure(t: Throwable) {
                                // tryOnError does not throw when the subscriber has already
                                // disposed.
                                emitter.tryOnError(t)
                            }
                        })
                },
                {
                    // Reverts the flags and stores the event again before passing the error on.
                    updateMessagePermissions(messageLocal, false)
                    dbHandler.addMessage(messageLocal)
                    emitter.tryOnError(it)
                }
            )
        }
    }

    /**
     * Replaces the Event with a copy whose fourth argument is the inverse of isReinstated. It then
     * edits the comma-separated permissions: reinstating turns "edit,reinstate" into "edit,", and
     * reverting turns "edit," into "edit,,reinstate". The event!! throws if the message has no
     * event.
     */
    private fun updateMessagePermissions(response: MessageResponse, isReinstated: Boolean) {
        with(response) {
            event = event!!.let {
                MessageResponse.Event(
                    it.start,
                    it.end,
                    it.isAllDay,
                    !isReinstated,
                    it.location,
                    it.responderCounts
                )
            }
            endUserMetadata.permissions = if (isReinstated) {
                endUserMetadata.permissions.replace("reinstate", "")
            } else {
                "${endUserMetadata.permissions},reinstate"
            }
        }
    }

}
