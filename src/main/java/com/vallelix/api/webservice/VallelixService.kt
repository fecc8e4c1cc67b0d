/*
 * Declares the older API calls as Retrofit Call objects: networks and their legal texts, consent
 * to them, password reset, the timeline, user settings, and message locking and subscription. Each
 * method only builds a request, and nothing is sent until the caller executes or enqueues the
 * returned Call. Paths are relative to the base URL the Retrofit instance is built with.
 */
package com.vallelix.api.webservice

import com.vallelix.module.data.model.api.response.FeedbackResponse
import com.vallelix.module.data.model.api.response.LegalNoticeResponse
import com.vallelix.module.data.model.api.response.MessagesCollectionResponse
import com.vallelix.module.data.model.api.response.NetworkAggregateResponse
import com.vallelix.module.data.model.api.response.NetworkCollectionResponse
import com.vallelix.module.data.model.api.response.NetworkResponse
import com.vallelix.module.data.model.api.response.PrivacyStatementResponse
import com.vallelix.module.data.model.api.response.TermsResponse
import com.vallelix.module.data.model.api.response.UserSettingsResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/** The older calls of the API, in the callback style. */
interface VallelixService {
    @GET("networks/")
    fun getNetworks(): Call<NetworkCollectionResponse>

    @GET("networks/{network_eid}/")
    fun getNetwork(@Path("network_eid") networkEid: String): Call<NetworkResponse>

    /**
     * The timezone is not nullable, so its query parameter is always sent.
     */
    @GET("networks/{network_eid}/aggregate")
    fun getNetworkAggregate(
        @Path("network_eid") networkEid: String,
        @Query("timezone") timezone: String
    ): Call<NetworkAggregateResponse>

    @GET("networks/{network_eid}/terms/current")
    fun getCurrentTerms(@Path("network_eid") networkEid: String): Call<TermsResponse>

    @GET("networks/{network_eid}/privacy-statement/current")
    fun getCurrentPrivacyStatement(@Path("network_eid") networkEid: String): Call<PrivacyStatementResponse>

    @GET("networks/{network_eid}/legal-notice/current")
    fun getCurrentLegalNotice(@Path("network_eid") networkEid: String): Call<LegalNoticeResponse>

    /**
     * Form-encoded, so the accepted version goes in the body as the field version. Call<Void>
     * means only the response status matters.
     */
    @FormUrlEncoded
    @POST("networks/{network_eid}/terms/accept")
    fun acceptTermsOfService(
        @Path("network_eid") networkEid: String,
        @Field("version") termsOfUseVersion: String
    ): Call<Void>

    @FormUrlEncoded
    @POST("networks/{network_eid}/privacy-statement/accept")
    fun acceptPrivacyStatement(
        @Path("network_eid") networkEid: String,
        @Field("version") privacyStatementVersion: String
    ): Call<Void>

    /**
     * The map is serialized as the body by the Retrofit instance's converter.
     */
    @POST("password/forgot")
    fun forgotPassword(@Body body: Map<String, String>): Call<Void>

    /**
     * Retrofit leaves out any query parameter that is null, so before, after, user and group are
     * optional filters, while limit is always sent.
     */
    @GET("networks/{network_eid}/timeline/")
    fun getTimeline(
        @Path("network_eid") networkEid: String,
        @Query("before") before: String?,
        @Query("after") after: String?,
        @Query("user") userEid: String?,
        @Query("group") groupEid: String?,
        @Query("limit") limit: Int
    ): Call<MessagesCollectionResponse>

    @GET("networks/{network_eid}/users/{user_eid}/settings")
    fun getSettings(
        @Path("network_eid") networkEid: String,
        @Path("user_eid") userEid: String
    ): Call<UserSettingsResponse>

    /**
     * Uses the same path as getSettings but with POST. The whole settings object is sent back as
     * the body, and the answer is parsed as FeedbackResponse.
     */
    @POST("networks/{network_eid}/users/{user_eid}/settings")
    fun updateSettings(
        @Path("network_eid") networkEid: String,
        @Path("user_eid") userEid: String,
        @Body settings: UserSettingsResponse
    ): Call<FeedbackResponse>

    /**
     * The locked field is sent for both true and false, so the same call locks and unlocks.
     */
    @FormUrlEncoded
    @POST("networks/{network_eid}/messages/{message_eid}/lock")
    fun lockMessage(
        @Path("network_eid") networkEid: String,
        @Path("message_eid") messageEid: String,
        @Field("locked") lock: Boolean
    ): Call<Void>

    @POST("networks/{network_eid}/messages/{message_eid}/subscribe")
    fun subscribeToMessage(
        @Path("network_eid") networkEid: String,
        @Path("message_eid") messageEid: String
    ): Call<Void>

    /**
     * Uses the same path as subscribeToMessage, and DELETE undoes the subscription.
     */
    @DELETE("networks/{network_eid}/messages/{message_eid}/subscribe")
    fun unsubscribeFromMessage(
        @Path("network_eid") networkEid: String,
        @Path("message_eid") messageEid: String
    ): Call<Void>
}
