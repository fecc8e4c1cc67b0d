/*
 * Locks or unlocks a message by changing it in local storage first and then asking the server,
 * returning a Completable that finishes when the server accepts. Poll messages go to the poll use
 * case instead. Other types share one callback that turns a failed or non-successful response into
 * an error and undoes the local change.
 */
package com.vallelix.usecase

import com.vallelix.api.webservice.VallelixService
import com.vallelix.module.data.model.api.response.MessageResponse
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.storage.IDBHandler

import io.reactivex.rxjava3.core.Completable

import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class LockMessageUseCaseRx(
    private val lockPollUseCaseRx: LockPollUseCaseRx,
    private val vallelixService: VallelixService,
    private val dbHandler: IDBHandler
) {

    fun execute(networkEid: String, messageEid: String, messageType: MessageModel.Type, lock: Boolean): Completable =
        if (messageType == MessageModel.Type.POLL) {
            lockPollUseCaseRx.execute(networkEid, messageEid, lock)
        } else {
            Completable.create { emitter ->
                val message = dbHandler.getMessage(messageEid)
                updateMessage(message, lock)

                // Reverts the optimistic local change when the request fails
                val callback = object : Callback<Void> {
                    override fun onResponse(call: Call<Void>, response: Response<Void>) {
                        // A non-2xx reply counts as a failure too, so it gets the same revert and
                        // error as a network failure.
                        if (!response.isSuccessful) return onFailure(call, HttpException(response))
                        if (!emitter.isDisposed) emitter.onComplete()
                    }

                    override fun onFailure(call: Call<Void>, t: Throwable) {
                        // Writes the opposite flag back; for lock = true this stores isLocked =
                        // false.
                        updateMessage(message, !lock)
                        emitter.tryOnError(t)
                    }
                }

                // The request runs asynchronously, so the Completable finishes only from the
                // callback, after the local write above has already happened.
                vallelixService.lockMessage(networkEid, messageEid, lock).enqueue(callback)
            }
        }

    private fun updateMessage(response: MessageResponse?, lock: Boolean) {
        // Writes only when the flag changes: stored isLocked false with lock true saves once, and
        // repeating the call saves nothing.
        if (lock != response?.isLocked) {
            response?.isLocked = lock
            dbHandler.addMessage(response)
        }
    }
}
