package com.vallelix.api.webservice

import com.vallelix.module.data.model.api.response.AnnouncementsResponse

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Maybe

import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * This command will return a list of announcements that meet the filter sent by the client.
 *
 * Request:
 * Params:
 * NetworkEID : The network context for this request.
 * Filter : offset and limit will filter the list returned.
 * Return Value
 * Type : AnnouncementsResponse
 */
interface AnnouncementsService {
    /**
     * The leading slash resolves against the host of the Retrofit base URL and drops any path the
     * base URL has. Most other services use relative paths.
     */
    @GET("/networks/{network_eid}/announcements/")
    fun getAnnouncements(
        @Path("network_eid") networkEid: String,
        @Query("limit") limit: Int,
        @Query("offset") offset: Int,
        @Query("embed") embed: String,
    ): Maybe<AnnouncementsResponse>

    /**
     * Also resolved from the host root because of the leading slash.
     */
    @POST("/networks/{network_eid}/announcements/{feature_eid}/markread")
    fun markAsRead(
        @Path("network_eid") networkEid: String,
        @Path("feature_eid") featureEid: String,
    ): Completable
}
