package com.vallelix.storage.repository.user

import androidx.core.util.Consumer
import com.vallelix.api.webservice.UserService
import com.vallelix.api.webservice.VallelixService
import com.vallelix.dagger.IoScheduler
import com.vallelix.dagger.UiScheduler
import com.vallelix.module.data.model.api.response.UserResponse
import com.vallelix.module.data.model.error.ApiError
import com.vallelix.storage.IDBHandler
import io.reactivex.rxjava3.core.Scheduler
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import javax.inject.Inject

/** Account and profile calls in the callback style. */
class UserRepository @Inject constructor(
    private val service: VallelixService,
    private val userService: UserService,
    private val dbHandler: IDBHandler,
    @IoScheduler private val ioScheduler: Scheduler,
    @UiScheduler private val uiScheduler: Scheduler
) {

    /** Asks the server to mail a password reset; fails with the server's ApiError (e.g. an unknown address). */
    fun forgotPassword(email: String, onSuccess: () -> Unit, onError: (Throwable) -> Unit) {
        service.forgotPassword(mapOf("email" to email)).enqueue(object : Callback<Void> {
            override fun onResponse(call: Call<Void>, response: Response<Void>) {
                if (response.isSuccessful) onSuccess() else onError(ApiError.fromBody(response.errorBody()?.string()))
            }

            override fun onFailure(call: Call<Void>, t: Throwable) = onError(t)
        })
    }

    /** Loads a user's profile; answers on the UI thread. */
    fun getUser(networkEid: String, userEid: String, zoneId: String, onSuccess: Consumer<UserResponse>, onError: Consumer<Throwable>) {
        userService.getUser(networkEid, userEid)
            .subscribeOn(ioScheduler)
            .observeOn(uiScheduler)
            .subscribe({ onSuccess.accept(it) }, { onError.accept(it) })
    }

    /** The signed-in user's profile in the active network. */
    fun getCurrentUser(): UserResponse? = dbHandler.activeProfileUser
}
