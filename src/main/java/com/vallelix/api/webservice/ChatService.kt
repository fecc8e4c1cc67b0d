/*
 * Declares Retrofit endpoints for one conversation; each call builds its request from the network
 * and conversation EIDs and sends nothing until the returned Single or Completable is subscribed.
 * Paths have no leading slash, so they resolve under the base URL's path. The fixed query text in
 * the annotations asks for only the listed participant fields.
 */
package com.vallelix.api.webservice

import com.vallelix.module.data.model.api.request.AddParticipantsRequest
import com.vallelix.module.data.model.api.request.UpdateChatAvatarRequest
import com.vallelix.module.data.model.api.request.UpdateChatTitleRequest
import com.vallelix.module.data.model.api.response.ChatInfoResponse
import com.vallelix.module.data.model.api.response.UsersCollectionResponse
import com.vallelix.module.data.model.api.response.UsersEidsCollectionResponse

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Reads a conversation and its participants, adds participants and alters the conversation's title and avatar.
 *
 * Params
 * NetworkEID: [string]: The network context for this request.
 * ConversationEID: [string]: The conversation EID.
 */
interface ChatService {
    @POST("networks/{network_eid}/conversations/{conversation_eid}/add-participants")
    fun addParticipants(
        @Path("network_eid") networkEid: String,
        @Path("conversation_eid") conversationEid: String,
        @Body request: AddParticipantsRequest,
    ): Completable

    /**
     * Retrofit appends limit after the fixed properties[users]=EID parameter; with the default
     * 1000, one call returns the EIDs of up to 1000 participants and no other user fields.
     */
    @GET("networks/{network_eid}/conversations/{conversation_eid}/participants/?properties[users]=EID")
    fun getAllParticipantsEids(
        @Path("network_eid") networkEid: String,
        @Path("conversation_eid") conversationEid: String,
        @Query("limit") limit: Int = 1000,
    ): Single<UsersEidsCollectionResponse>

    /**
     * The concatenated parts form one path whose query embeds the participants with only the
     * listed properties.
     */
    @GET("networks/{network_eid}/conversations/{conversation_eid}/?" +
            "embed=participants&" +
            "properties[participants]=eid,fullName,external,avatarThumbnailUrl,name,jobTitle")
    fun getChatInfo(
        @Path("network_eid") networkEid: String,
        @Path("conversation_eid") conversationEid: String,
    ): Single<ChatInfoResponse>

    /**
     * Pages through participants sorted by fullName ascending; for example, offset 40 with limit
     * 20 asks for the 41st to 60th participant.
     */
    @GET("networks/{network_eid}/conversations/{conversation_eid}/participants/?" +
            "sort[fullName]=asc&embed=users&" +
            "properties[users]=presenceStatus,dnd,avatarThumbnailUrl,deleted,userState,external,fullName,name,jobTitle")
    fun getParticipants(
        @Path("network_eid") networkEid: String,
        @Path("conversation_eid") conversationEid: String,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int,
    ): Single<UsersCollectionResponse>

    /**
     * updateAvatar and updateTitle post to the same conversation path, so only the request body
     * type decides whether the avatar or the title changes.
     */
    @POST("networks/{network_eid}/conversations/{conversation_eid}/")
    fun updateAvatar(
        @Path("network_eid") networkEid: String,
        @Path("conversation_eid") conversationEid: String,
        @Body request: UpdateChatAvatarRequest,
    ): Completable

    @POST("networks/{network_eid}/conversations/{conversation_eid}/")
    fun updateTitle(
        @Path("network_eid") networkEid: String,
        @Path("conversation_eid") conversationEid: String,
        @Body request: UpdateChatTitleRequest,
    ): Completable
}
