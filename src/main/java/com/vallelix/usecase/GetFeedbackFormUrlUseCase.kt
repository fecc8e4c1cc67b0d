/*
 * Builds a feedback form URL from the given token, the active network and the active user. Only
 * the first emission of each stream is used, and an empty active-user optional is skipped until
 * one is present.
 */
package com.vallelix.usecase

import com.gojuno.koptional.rxjava3.filterSome
import com.vallelix.storage.repository.UserRepository
import com.vallelix.storage.repository.network.NetworkRepositoryRx
import io.reactivex.rxjava3.core.Single
import okhttp3.HttpUrl
import java.net.URL

class GetFeedbackFormUrlUseCase(
    private val networkRepositoryRx: NetworkRepositoryRx,
    private val userRepository: UserRepository
) {

    /**
     * If either stream completes without a usable value, firstOrError ends the Single with
     * NoSuchElementException.
     */
    fun execute(typeformToken: String): Single<URL> =
        networkRepositoryRx.observeActiveNetwork()
            .firstOrError()
            .flatMap { network ->
                userRepository.observeActiveUser()
                    .filterSome()
                    .firstOrError()
                    .map { user ->
                        buildFeedbackUrl(
                            token = typeformToken,
                            networkEid = network.eid,
                            userEid = user.eid
                        )
                    }
            }

    /**
     * HttpUrl.Builder encodes the token path segment and the query values. If the http.agent
     * system property is null, useragent is added as a bare name with no value.
     */
    private fun buildFeedbackUrl(
        token: String,
        networkEid: String,
        userEid: String
    ) = HttpUrl.Builder()
        .scheme("https")
        .host("feedback-form.example")
        .addPathSegment("to")
        .addPathSegment(token)
        .addQueryParameter("networkeid", networkEid)
        .addQueryParameter("usereid", userEid)
        .addQueryParameter("appversion", "8.10.3")
        .addQueryParameter("useragent", System.getProperty("http.agent"))
        .build()
        .toUrl()
}
