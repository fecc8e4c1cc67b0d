/*
 * Declares Retrofit endpoints for a poll in a network: fetching it with related content embedded,
 * creating and editing it from a PollRequest, voting and taking a vote back, locking and
 * unlocking, and ending it. Creation and edits answer a generic ApiResponse, and the other state
 * changes answer a Completable with no body.
 */
package com.vallelix.api.webservice

import com.vallelix.module.data.model.api.response.ApiResponse
import com.vallelix.module.data.model.api.response.MessageResponse

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * creating a poll
 *
 * POST /networks/{network_eid}/polls/
 *
 * Params
 * NetworkId : The network context for this request.
 * Returns on Success
 * Type ApiResponse
 */
interface PollService {
    /**
     * The fixed embed list pulls in the poll's app, attachments, attendees, author, likers,
     * mentioned users, commenters and recipients, so one call fills a full MessageResponse.
     */
    @GET("networks/{network_eid}/polls/{poll_eid}/?" +
            "embed=app,attachments,attendees,author,likers,mentionedUsers,recentCommenters,recipient,recipients")
    fun getPoll(
        @Path("network_eid") networkId: String,
        @Path("poll_eid") messageId: String,
    ): Single<MessageResponse>

    @POST("networks/{network_eid}/polls/")
    fun createPoll(
        @Path("network_eid") networkId: String,
        @Body request: PollRequest,
    ): Single<ApiResponse>

    @POST("networks/{network_eid}/polls/{poll_eid}/")
    fun editPoll(
        @Path("network_eid") networkEid: String,
        @Path("poll_eid") pollEid: String,
        @Body request: PollRequest,
    ): Single<ApiResponse>

    /**
     * The request is form-encoded with the chosen answer's EID in answerEID. unVote sends no
     * answer EID, only the poll path.
     */
    @POST("networks/{network_eid}/polls/{poll_eid}/vote")
    @FormUrlEncoded
    fun vote(
        @Path("network_eid") networkId: String,
        @Path("poll_eid") messageId: String,
        @Field("answerEID") answerEid: String,
    ): Completable

    @POST("networks/{network_eid}/polls/{poll_eid}/unvote")
    fun unVote(
        @Path("network_eid") networkId: String,
        @Path("poll_eid") messageId: String,
    ): Completable

    /**
     * lock and unlock are a pair on sibling paths with no body; end is a separate action on its
     * own path.
     */
    @POST("networks/{network_eid}/polls/{poll_eid}/lock")
    fun lock(
        @Path("network_eid") networkId: String,
        @Path("poll_eid") messageId: String,
    ): Completable

    @POST("networks/{network_eid}/polls/{poll_eid}/unlock")
    fun unlock(
        @Path("network_eid") networkId: String,
        @Path("poll_eid") messageId: String,
    ): Completable

    @POST("networks/{network_eid}/polls/{poll_eid}/end")
    fun end(
        @Path("network_eid") networkId: String,
        @Path("poll_eid") messageId: String,
    ): Completable
}
