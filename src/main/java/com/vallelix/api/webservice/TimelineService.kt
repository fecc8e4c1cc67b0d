/*
 * Declares Retrofit endpoints for the network timeline's pinned messages: reading them with the
 * messages, their authors and pinners embedded, and pinning or unpinning through a PinRequest
 * body.
 */
package com.vallelix.api.webservice

import com.vallelix.module.data.model.api.request.PinRequest
import com.vallelix.module.data.model.api.response.PinnedMessagesResponse

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Fetches, pins and unpins timeline messages.
 *
 * POST /networks/(network_eid)/timeline/pin
 *
 * Request
 * The body is a PinRequest.
 */
interface TimelineService {
    @GET("networks/{network_eid}/timeline/pinned/?embed=messages,messages.author,messages.pinner")
    fun getPinnedMessages(
        @Path("network_eid") networkId: String,
    ): Single<PinnedMessagesResponse>

    /**
     * Pin and unpin take the same PinRequest body and differ only in the last path segment, pin
     * versus unpin.
     */
    @POST("networks/{network_eid}/timeline/pin")
    fun pinMessage(
        @Path("network_eid") networkId: String,
        @Body request: PinRequest,
    ): Completable

    @POST("networks/{network_eid}/timeline/unpin")
    fun unpinMessage(
        @Path("network_eid") networkId: String,
        @Body request: PinRequest,
    ): Completable
}
