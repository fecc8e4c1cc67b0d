package com.vallelix.api.webservice

import com.vallelix.module.data.model.api.response.FeaturedResponse

import io.reactivex.rxjava3.core.Maybe

import retrofit2.http.GET
import retrofit2.http.Path

/**
 * Featured returns the spotlight of a network or group.
 *
 * Request:
 * NetworkEID
 * Returns
 * FeaturedResponse
 */
interface FeaturedService {
    /**
     * The spotlight of the whole network. getForGroup narrows it to one group in the same network.
     */
    @GET("networks/{network_eid}/spotlight/")
    fun getForNetwork(
        @Path("network_eid") networkId: String,
    ): Maybe<FeaturedResponse>

    @GET("networks/{network_eid}/groups/{group_eid}/spotlight/")
    fun getForGroup(
        @Path("network_eid") networkId: String,
        @Path("group_eid") groupId: String,
    ): Maybe<FeaturedResponse>
}
