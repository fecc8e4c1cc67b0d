/*
 * Asks which post types may be created on a user's, a group's or the whole network's timeline. The
 * three endpoints differ only in the path they address, and all of them decode a
 * PostableTypesResponse.
 */
package com.vallelix.api.webservice

import com.vallelix.module.data.model.api.response.PostableTypesResponse

import io.reactivex.rxjava3.core.Single

import retrofit2.http.GET
import retrofit2.http.Path

/**
 * Returns the postable types of a user, group or network timeline.
 *
 * Request:
 * NetworkEID
 * Returns
 * Type : PostableTypesResponse
 */
interface PostableTypesService {
    /**
     * The user and group variants nest under the network, so both EIDs are needed.
     */
    @GET("networks/{network_eid}/users/{user_eid}/postable-types")
    fun getUserTimelinePostableTypes(
        @Path("network_eid") networkId: String,
        @Path("user_eid") userId: String,
    ): Single<PostableTypesResponse>

    @GET("networks/{network_eid}/groups/{group_eid}/postable-types")
    fun getGroupTimelinePostableTypes(
        @Path("network_eid") networkId: String,
        @Path("group_eid") groupId: String,
    ): Single<PostableTypesResponse>

    @GET("networks/{network_eid}/postable-types")
    fun getNetworkTimelinePostableTypes(
        @Path("network_eid") networkId: String,
    ): Single<PostableTypesResponse>
}
