/*
 * Posts the OAuth password grant form to oauth/token on the authenticator url over the shared
 * OkHttp client on the IO scheduler. On success it stores the access_token in SharedStorageUtils
 * and remembers the username for autocomplete, then it calls back on the UI scheduler. Any
 * exception thrown inside the action, including an ApiError built from a refused answer, reaches
 * onError.
 */
package com.vallelix.storage.repository.auth

import androidx.core.util.Consumer
import com.google.gson.JsonParser
import com.vallelix.Environment
import com.vallelix.dagger.IoScheduler
import com.vallelix.dagger.UiScheduler
import com.vallelix.module.data.model.error.ApiError
import com.vallelix.util.SharedStorageUtils
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Scheduler
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import javax.inject.Inject
import javax.inject.Named
import javax.inject.Singleton

/** Signs in with the OAuth password grant and keeps the access token for the API calls. */
@Singleton
class AuthRepository @Inject constructor(
    private val client: OkHttpClient,
    @Named("authenticator") private val authenticatorUrl: HttpUrl,
    private val environment: Environment,
    private val sharedStorageUtils: SharedStorageUtils,
    @IoScheduler private val ioScheduler: Scheduler,
    @UiScheduler private val uiScheduler: Scheduler
) {

    /** Calls back on the UI thread: onSuccess once the token is stored, onError with an ApiError when refused. */
    fun login(username: String, password: String, onSuccess: Runnable, onError: Consumer<Throwable>) {
        // fromAction runs nothing until subscribe below, and then runs it on the IO scheduler.
        Completable.fromAction {
            val body = FormBody.Builder()
                .add("grant_type", "password")
                .add("client_id", environment.oauthClientId)
                .add("username", username)
                .add("password", password)
                .build()
            val request = Request.Builder().url(authenticatorUrl.resolve("oauth/token")!!).post(body).build()
            // use closes the response even when an exception is thrown inside the block.
            client.newCall(request).execute().use { response ->
                val text = response.body?.string()
                // A refused answer's body becomes an ApiError, and an unknown code becomes
                // Code.UNKNOWN.
                if (!response.isSuccessful) throw ApiError.fromBody(text)
                // A successful body without access_token fails here and also reaches onError.
                sharedStorageUtils.accessToken = JsonParser.parseString(text).asJsonObject.get("access_token").asString
            }
            // The username is remembered only after the token has been stored.
            sharedStorageUtils.addUsernameForLoginAutocomplete(username)
        }
            .subscribeOn(ioScheduler)
            .observeOn(uiScheduler)
            .subscribe({ onSuccess.run() }, { onError.accept(it) })
    }
}
