/*
 * Declares Retrofit endpoints for messages in a network: paged lists, single messages and their
 * edit history, creating, editing and deleting, read and acknowledge marks, reports, likes,
 * comment settings, event actions and recipients, plus link metadata. Each call returns a lazy
 * Single or Completable that sends its request only on subscription. Most paths are relative to
 * the base URL's path. reportMessage and setEventReminder start with a slash, so Retrofit resolves
 * them from the host root instead.
 */
package com.vallelix.api.webservice

import com.vallelix.module.data.model.api.request.EditedMessageRequest
import com.vallelix.module.data.model.api.request.NewMessageRequest
import com.vallelix.module.data.model.api.request.SetEventRemindersRequest
import com.vallelix.module.data.model.api.response.ApiResponse
import com.vallelix.module.data.model.api.response.MessageResponse
import com.vallelix.module.data.model.api.response.MessagesCollectionResponse
import com.vallelix.module.data.model.api.response.RecipientsCollectionResponse
import com.vallelix.module.data.model.api.response.SetEventRemindersResponse

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * Get a list of messages
 *
 * Request:
 * NetworkEID : The network context for this request.
 * Filter : offset and limit will filter the list returned.
 * Returns
 * Type : MessagesCollectionResponse
 */
interface MessageService {
    /**
     * The fixed query embeds attachments, authors and mentioned users, and it limits author and
     * mention fields to the listed properties.
     */
    @GET("networks/{network_eid}/messages/?" +
            "embed=messages.attachments,messages.author,messages.mentionedUsers&" +
            "properties[author]=avatarThumbnailUrl,EID,external,fullName,headerBackgroundUrl,jobTitle,deleted,userState&" +
            "properties[mentionedUsers]=" +
            "avatarThumbnailUrl,EID,external,fullName,headerBackgroundUrl,jobTitle,deleted,userState")
    /**
     * Retrofit adds offset, limit and then one name=value pair per filter entry to the fixed
     * query. An empty filter map adds nothing, and a map with two entries adds two parameters.
     */
    fun getMessages(
        @Path("network_eid") networkId: String,
        @Query("offset") offset: Int,
        @Query("limit") newPageSize: Int,
        @QueryMap filter: Map<String, String>,
    ): Single<MessagesCollectionResponse>

    /**
     * History embeds videos, files and images as well as attachments, and it asks for only the EID
     * and fullName of mentioned users.
     */
    @GET("networks/{network_eid}/messages/{message_eid}/history?" +
            "embed=messages.attachments,messages.videos,messages.files,messages.images,messages.author,messages.mentionedUsers&" +
            "properties[author]=avatarThumbnailUrl,EID,external,fullName,deleted,userState&" +
            "properties[mentionedUsers]=EID,fullName")
    fun getMessageHistory(
        @Path("network_eid") networkId: String,
        @Path("message_eid") messageId: String,
    ): Single<MessagesCollectionResponse>

    /**
     * Every query parameter comes from settings, so the caller alone decides what is embedded.
     */
    @GET("networks/{network_eid}/messages/{message_eid}/")
    fun getMessage(
        @Path("network_eid") networkEid: String,
        @Path("message_eid") messageEid: String,
        @QueryMap settings: Map<String, String>,
    ): Single<MessageResponse>

    /**
     * Answers a generic ApiResponse rather than a MessageResponse.
     */
    @POST("networks/{network_eid}/messages/")
    fun createMessage(
        @Path("network_eid") networkId: String,
        @Body request: NewMessageRequest,
    ): Single<ApiResponse>

    /**
     * Edits use POST on the same path that deleteMessage targets with DELETE.
     */
    @POST("networks/{network_eid}/messages/{message_eid}/")
    fun updateMessage(
        @Path("network_eid") networkId: String,
        @Path("message_eid") messageId: String,
        @Body request: EditedMessageRequest,
    ): Completable

    @DELETE("networks/{network_eid}/messages/{message_eid}/")
    fun deleteMessage(
        @Path("network_eid") networkId: String,
        @Path("message_eid") messageId: String,
    ): Completable

    /**
     * markMessageRead posts to read, while markNewsItemRead posts to markread under the same
     * messages path; the two are separate endpoints.
     */
    @POST("networks/{network_eid}/messages/{message_eid}/read")
    fun markMessageRead(
        @Path("network_eid") networkId: String,
        @Path ("message_eid") messageId: String,
    ): Completable

    @POST("networks/{network_eid}/messages/{news_eid}/markacknowledged")
    fun markAcknowledged(
        @Path("network_eid") networkId: String,
        @Path("news_eid") newsEid: String,
    ): Completable

    @POST("networks/{network_eid}/messages/{message_eid}/markread")
    fun markNewsItemRead(
        @Path("network_eid") networkId: String,
        @Path("message_eid") newsId: String,
    ): Completable

    @POST("/networks/{network_eid}/messages/{message_eid}/report")
    fun reportMessage(
        @Path("network_eid") networkId: String,
        @Path("message_eid") messageId: String,
    ): Completable

    /**
     * Reminders post to the events path with the message EID in the event slot, and the call
     * answers a SetEventRemindersResponse.
     */
    @POST("/networks/{network_eid}/events/{message_eid}/reminders/")
    fun setEventReminder(
        @Path("network_eid") networkEid: String,
        @Path("message_eid") messageEid: String,
        @Body setEventReminders: SetEventRemindersRequest,
    ): Single<SetEventRemindersResponse>

    /**
     * Needs no network context: the url is sent URL-encoded as a query parameter, and the answer
     * decodes straight into a message Embed.
     */
    @GET("urls/meta/")
    fun getUrlMetadata(@Query("url") url: String): Single<MessageResponse.Embed>

    @FormUrlEncoded
    @POST("networks/{network_eid}/messages/{message_eid}/like")
    fun likeMessage(
        @Path("network_eid") networkEid: String,
        @Path("message_eid") messageEid: String,
        @Field("liked") liked: Boolean,
    ): Completable

    /**
     * Uses the same form encoding as likeMessage: commentable=false turns comments off and true
     * turns them back on.
     */
    @FormUrlEncoded
    @POST("networks/{network_eid}/messages/{message_eid}/commentable")
    fun setCommentable(
        @Path("network_eid") networkEid: String,
        @Path("message_eid") messageEid: String,
        @Field("commentable") commentable: Boolean,
    ): Completable

    /** Takes back the cancellation of an event. */
    @POST("networks/{network_eid}/events/{message_eid}/reinstate")
    fun reinstateEvent(
        @Path("network_eid") networkEid: String,
        @Path("message_eid") messageEid: String,
    ): Completable

    /**
     * Cancels an event; reinstateEvent undoes this on the same events path.
     */
    @POST("networks/{network_eid}/events/{message_eid}/cancel")
    fun cancelEvent(
        @Path("network_eid") networkEid: String,
        @Path("message_eid") messageEid: String,
    ): Completable

    /** [rsvp] is the API's answer text: "attending", "maybe" or "not_attending". */
    @FormUrlEncoded
    @POST("networks/{network_eid}/events/{message_eid}/rsvp")
    fun rsvpEvent(
        @Path("network_eid") networkEid: String,
        @Path("message_eid") messageEid: String,
        @Field("rsvp") rsvp: String,
    ): Completable

    /** The groups and users a message was sent to, [limit] from [offset]. */
    @GET("networks/{network_eid}/messages/{message_eid}/recipients/")
    fun getMessageRecipients(
        @Path("network_eid") networkEid: String,
        @Path("message_eid") messageEid: String,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int,
    ): Single<RecipientsCollectionResponse>
}
