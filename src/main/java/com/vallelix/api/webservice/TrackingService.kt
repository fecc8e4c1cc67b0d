package com.vallelix.api.webservice

import com.vallelix.module.data.model.api.response.TrackingResponse

import io.reactivex.rxjava3.core.Single

import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Accept or decline the tracking behaviour of a network
 *
 * Request:
 * POST /networks/{network_eid}/accept-tracking-behaviour
 *
 * Params
 * networkId: The EID of the network to accept tracking behaviour configuration
 * Type : TrackingResponse
 */
interface TrackingService {
    /**
     * Accept and decline are separate bodiless POSTs, and each decodes a TrackingResponse.
     */
    @POST("networks/{network_eid}/accept-tracking-behaviour")
    fun acceptTracking(
        @Path("network_eid") networkId: String,
    ): Single<TrackingResponse>

    @POST("networks/{network_eid}/decline-tracking-behaviour")
    fun declineTracking(
        @Path("network_eid") networkId: String,
    ): Single<TrackingResponse>
}
