/*
 * Sends the user's settings to the API for the active profile user and wraps the asynchronous
 * Retrofit callback in a Completable. Subscription and downstream events both run on the injected
 * IO scheduler.
 */
package com.vallelix.usecase

import com.vallelix.api.webservice.VallelixService
import com.vallelix.dagger.IoScheduler
import com.vallelix.module.data.model.api.response.FeedbackResponse
import com.vallelix.module.data.model.api.response.UserSettingsResponse
import com.vallelix.storage.IDBHandler
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Scheduler
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UpdateUserSettingsUseCase(
    private val api: VallelixService,
    private val dbHandler: IDBHandler,
    @IoScheduler
    private val scheduler: Scheduler
) {

    fun execute(networkEid: String, settings: UserSettingsResponse): Completable {
        return Completable.create { emitter ->
            val userEid = dbHandler.activeProfileUser?.eid ?: throw IllegalStateException("No user found")
            api.updateSettings(networkEid, userEid, settings).enqueue(object : Callback<FeedbackResponse> {
                override fun onResponse(call: Call<FeedbackResponse>, response: Response<FeedbackResponse>) {
                    // Any received response completes the Completable; the FeedbackResponse body
                    // is not read.
                    if (!emitter.isDisposed) {
                        emitter.onComplete()
                    }
                }

                override fun onFailure(call: Call<FeedbackResponse>, t: Throwable) {
                    // tryOnError does not send the error to the global handler when the subscriber
                    // has already disposed.
                    emitter.tryOnError(t)
                }
            })
        }
            .subscribeOn(scheduler)
            .observeOn(scheduler)
    }
}
