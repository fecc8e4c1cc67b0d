/*
 * Declares the Retrofit endpoints for reading users under a network, updating one user's profile,
 * and listing users linked to a message or group. Each call returns an RxJava Single that emits
 * one parsed response or an error. The fixed query text in each path sets which user properties
 * come back. Most list calls also sort by full name ascending and take offset and limit for
 * paging.
 */
package com.vallelix.api.webservice

import com.vallelix.module.data.model.api.request.UserProfileRequest
import com.vallelix.module.data.model.api.response.FeedbackResponse
import com.vallelix.module.data.model.api.response.UserResponse
import com.vallelix.module.data.model.api.response.UsersCollectionResponse

import io.reactivex.rxjava3.core.Single

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface UserService {

    /**
     * Only the fields named in this embed value are requested for a single user, so a new field
     * that a screen needs must be added to this list.
     */
    @GET("networks/{network_eid}/users/{user_eid}/?embed=avatarThumbnailUrl,EID,external,fullName,name," +
        "headerBackgroundUrl,jobTitle,deleted,userState,birthday,languages,primaryEmail,telephoneNumbers,address")
    fun getUser(@Path("network_eid") networkEid: String,
                @Path("user_eid") userEid: String): Single<UserResponse>

    /**
     * Posts to the same user path that getUser reads, but the reply is a FeedbackResponse rather
     * than the user, so it carries no refreshed profile.
     */
    @POST("networks/{network_eid}/users/{user_eid}/")
    fun updateUserProfile(@Path("network_eid") networkEid: String,
                @Path("user_eid") userEid: String,
                @Body request: UserProfileRequest): Single<FeedbackResponse>

    @GET("networks/{network_eid}/users/?embed=users&properties[users]=avatarThumbnailUrl,EID,external," +
        "fullName,name,headerBackgroundUrl,jobTitle&sort[fullName]=asc")
    /**
     * Offset and limit have no defaults and come after the defaulted filters, so a caller that
     * leaves out group, scope, role or q must pass offset and limit by name.
     */
    fun getUsers(
        @Path("network_eid") networkEid: String,
        @Query("group") group: String = "",
        @Query("scope") scope: String = "",
        @Query("role") role: String = "",
        @Query("q") q: String = "",
        @Query("offset") offset: Int,
        @Query("limit") limit: Int
    ): Single<UsersCollectionResponse>

    @GET("networks/{network_eid}/users/?embed=users&properties[users]=avatarThumbnailUrl,EID," +
        "external,fullName,name,headerBackgroundUrl,jobTitle&sort[fullName]=asc")
    /**
     * All wanted EIDs go in one string under the single eid key, so the caller builds the joined
     * value. No offset or limit is sent with this call.
     */
    fun getMultipleUsers(@Path("network_eid") networkEid: String,
                         @Query("eid") eids: String): Single<UsersCollectionResponse>

    @GET("networks/{network_eid}/messages/{message_eid}/addressees/?embed=users&properties[users]" +
        "=avatarThumbnailUrl,EID,external,fullName,name,headerBackgroundUrl,jobTitle,deleted,userState&sort[fullName]=asc")
    /**
     * Lists a message's addressees, narrowed by the read flag sent as true or false and paged by
     * offset and limit.
     */
    fun getMessageReaders(@Path("network_eid") networkEid: String,
                          @Path("message_eid") messageEid: String,
                          @Query("read") read: Boolean,
                          @Query("offset") offset: Int,
                          @Query("limit") limit: Int): Single<UsersCollectionResponse>

    @GET("networks/{network_eid}/messages/{message_eid}/likers/?embed=users&properties[users]" +
        "=avatarThumbnailUrl,EID,external,fullName,name,headerBackgroundUrl,jobTitle,deleted,userState&sort[fullName]=asc")
    /**
     * Same paging as the readers call, with no flag. It requests the likers of one message.
     */
    fun getMessageLikers(@Path("network_eid") networkEid: String,
                         @Path("message_eid") messageEid: String,
                         @Query("offset") offset: Int,
                         @Query("limit") limit: Int): Single<UsersCollectionResponse>

    @GET("networks/{network_eid}/groups/{group_eid}/users/?embed=users&properties[users]=avatarThumbnailUrl,EID,external," +
        "fullName,name,headerBackgroundUrl,jobTitle&sort[fullName]=asc")
    /**
     * Query text q filters the members of one group. Unlike getUsers, every argument here is
     * required.
     */
    fun getGroupMembers(@Path("network_eid") networkEid: String,
                        @Path("group_eid") groupEid: String,
                        @Query("q") query: String,
                        @Query("offset") offset: Int,
                        @Query("limit") limit: Int): Single<UsersCollectionResponse>

    @GET("networks/{network_eid}/messages/{message_eid}/audience/?embed=users,users.avatar&properties[users]" +
        "=EID,avatarThumbnailUrl,fullName,name,jobTitle,deleted,userState,external")
    /**
     * The only list call without a sort parameter, so results come in the server's order. It also
     * embeds users.avatar along with the users, and filters by the rsvp string.
     */
    fun getAudience(@Path("network_eid") networkEid: String,
                    @Path("message_eid") messageEid: String,
                    @Query("rsvp") rsvp: String,
                    @Query("offset") offset: Int,
                    @Query("limit") limit: Int): Single<UsersCollectionResponse>

}
