/*
 * Fetches the active profile user's settings for a network, persists them through the settings
 * repository and emits them as a Single. The Retrofit callback is wrapped in Single.create. Both
 * subscription and downstream delivery run on the injected IO scheduler.
 */
package com.vallelix.usecase

import com.vallelix.api.webservice.VallelixService
import com.vallelix.dagger.IoScheduler
import com.vallelix.module.data.model.api.response.UserSettingsResponse
import com.vallelix.storage.IDBHandler
import com.vallelix.storage.UserSettingsRepository
import com.vallelix.util.tryOnSuccess
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class LoadUserSettingsUseCase(
    private val api: VallelixService,
    private val dbHandler: IDBHandler,
    val userSettingsRepository: UserSettingsRepository,
    @IoScheduler private val scheduler: Scheduler
) {

    fun execute(networkEid: String): Single<UserSettingsResponse> {
        // If there is no active profile user, the exception thrown inside create reaches the
        // subscriber as onError before any request is made.
        return Single.create<UserSettingsResponse> { emitter ->
            val userEid = dbHandler.activeProfileUser?.eid ?: throw IllegalStateException("No user found")

            api.getSettings(networkEid, userEid).enqueue(object : Callback<UserSettingsResponse> {
                override fun onResponse(call: Call<UserSettingsResponse>, response: Response<UserSettingsResponse>) {
                    // Error statuses are turned into an HttpException and sent down the same path
                    // as transport failures.
                    if (!response.isSuccessful) return onFailure(call, HttpException(response))
                    val result = response.body()!!
                    // Settings are saved before success is emitted, so subscribers run after the
                    // repository already holds them.
                    userSettingsRepository.saveUserSettings(result)
                    emitter.tryOnSuccess(result)
                }

                override fun onFailure(call: Call<UserSettingsResponse>, t: Throwable) {
                    emitter.tryOnError(t)
                }
            })
        }
            .subscribeOn(scheduler)
            .observeOn(scheduler)
    }
}
