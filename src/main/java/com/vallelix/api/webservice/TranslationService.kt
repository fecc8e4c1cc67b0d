/*
 * Fetches a message's translation in a network as a Maybe; the message EID fills the camel-cased
 * messageEid path placeholder.
 */
package com.vallelix.api.webservice

import com.vallelix.module.data.model.api.response.MessageTranslationResponse

import io.reactivex.rxjava3.core.Maybe

import retrofit2.http.GET
import retrofit2.http.Path

interface TranslationService {
    @GET("networks/{network_eid}/messages/{messageEid}/translation/")
    fun getTranslation(
        @Path("network_eid") networkId: String,
        @Path("messageEid") messageId: String,
    ): Maybe<MessageTranslationResponse>
}
