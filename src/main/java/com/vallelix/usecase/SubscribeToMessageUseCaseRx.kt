/*
 * Subscribes or unsubscribes the end user to a message. The stored message's subscribed flag is
 * updated first, then the matching server endpoint is called, and the returned Completable
 * finishes or fails from that call's callback. A failed or non-successful response flips the flag
 * back and emits the error. Nothing runs until the Completable is subscribed.
 */
package com.vallelix.usecase

import com.vallelix.api.webservice.VallelixService
import com.vallelix.module.data.model.api.response.MessageResponse
import com.vallelix.storage.IDBHandler

import io.reactivex.rxjava3.core.Completable

import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class SubscribeToMessageUseCaseRx(
    private val vallelixService: VallelixService,
    private val dbHandler: IDBHandler
) {

    fun execute(networkEid: String, messageEid: String, isSubscribe: Boolean): Completable =
        Completable.create { emitter ->
            val message = dbHandler.getMessage(messageEid)
            updateMessage(message, isSubscribe)

            // Reverts the optimistic local change when the request fails
            val callback = object : Callback<Void> {
                override fun onResponse(call: Call<Void>, response: Response<Void>) {
                    // A non-successful HTTP status is wrapped in HttpException and routed through
                    // onFailure, so the local flag is reverted.
                    if (!response.isSuccessful) return onFailure(call, HttpException(response))
                    if (!emitter.isDisposed) emitter.onComplete()
                }

                override fun onFailure(call: Call<Void>, t: Throwable) {
                    updateMessage(message, !isSubscribe)
                    // tryOnError does not throw into the global error handler when the subscriber
                    // has already disposed.
                    emitter.tryOnError(t)
                }
            }

            // Subscribing and unsubscribing use separate endpoints but share the one callback.
            if (isSubscribe) {
                vallelixService.subscribeToMessage(networkEid, messageEid).enqueue(callback)
            } else {
                vallelixService.unsubscribeFromMessage(networkEid, messageEid).enqueue(callback)
            }
        }

    private fun updateMessage(response: MessageResponse?, isSubscribe: Boolean) {
        // A missing message or one without endUserMetadata is left untouched; otherwise it is
        // saved only when the flag actually changes.
        if (response?.endUserMetadata != null && isSubscribe != response.endUserMetadata.isSubscribed) {
            response.endUserMetadata.isSubscribed = isSubscribe
            dbHandler.addMessage(response)
        }
    }
}
