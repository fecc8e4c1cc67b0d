package com.vallelix.storage.repository.user

import com.vallelix.api.webservice.VallelixService
import com.vallelix.module.data.model.error.ApiError
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import javax.inject.Inject

/** Account calls made before or outside a session. */
class UserRepository @Inject constructor(private val service: VallelixService) {

    /** Asks the server to mail a password reset; fails with the server's ApiError (e.g. an unknown address). */
    fun forgotPassword(email: String, onSuccess: () -> Unit, onError: (Throwable) -> Unit) {
        service.forgotPassword(mapOf("email" to email)).enqueue(object : Callback<Void> {
            override fun onResponse(call: Call<Void>, response: Response<Void>) {
                if (response.isSuccessful) onSuccess() else onError(ApiError.fromBody(response.errorBody()?.string()))
            }

            override fun onFailure(call: Call<Void>, t: Throwable) = onError(t)
        })
    }
}
