/*
 * Declares the callback-style calls for a network's data, terms, privacy statement and legal
 * notice. Each call takes one listener typed to its result and a shared ErrorListener. The terms
 * and privacy listeners are used both for reading the current document and for accepting a
 * version.
 */
package com.vallelix.storage.repository.network

import com.vallelix.module.data.model.api.response.LegalNoticeResponse
import com.vallelix.module.data.model.api.response.NetworkAggregateResponse
import com.vallelix.module.data.model.api.response.NetworkResponse
import com.vallelix.module.data.model.api.response.PrivacyStatementResponse
import com.vallelix.module.data.model.api.response.TermsResponse

/** Network calls in the callback style; they store what they load before answering. */
interface NetworkRepository {
    /**
     * The timezone string is passed along with the network eid for the aggregate request.
     */
    fun getNetworkAggregate(networkEid: String, timezone: String, listener: NetworkAggregateListener, errorListener: ErrorListener)

    fun getNetwork(networkEid: String, listener: NetworkListener, errorListener: ErrorListener)

    fun getNetworks(listener: NetworkCollectionListener, errorListener: ErrorListener)

    fun getCurrentTerms(networkEid: String, listener: TermsOfServiceListener, errorListener: ErrorListener)

    fun getCurrentPrivacyStatement(networkEid: String, listener: PrivacyStatementListener, errorListener: ErrorListener)

    fun getCurrentLegalNotice(networkEid: String, listener: LegalNoticeListener, errorListener: ErrorListener)

    /**
     * Reports through the same listener type as getCurrentTerms. termsOfUseVersion names the
     * version that is being accepted.
     */
    fun acceptTermsOfService(
        networkEid: String,
        termsOfUseVersion: String,
        listener: TermsOfServiceListener,
        errorListener: ErrorListener,
    )

    /**
     * Mirrors acceptTermsOfService for the privacy statement, using PrivacyStatementListener.
     */
    fun acceptPrivacyStatement(
        networkEid: String,
        privacyStatementVersion: String,
        listener: PrivacyStatementListener,
        errorListener: ErrorListener,
    )

    fun interface NetworkAggregateListener {
        fun onSuccess(aggregate: NetworkAggregateResponse)
    }

    fun interface NetworkListener {
        /**
         * The network may arrive as null, unlike the list in NetworkCollectionListener and the
         * notice in LegalNoticeListener.
         */
        fun onSuccess(network: NetworkResponse?)
    }

    fun interface NetworkCollectionListener {
        fun onSuccess(networks: List<NetworkResponse>)
    }

    /** Accepting answers null. */
    fun interface TermsOfServiceListener {
        fun onSuccess(terms: TermsResponse?)
    }

    /** Accepting answers null. */
    fun interface PrivacyStatementListener {
        fun onSuccess(privacyStatement: PrivacyStatementResponse?)
    }

    fun interface LegalNoticeListener {
        fun onSuccess(legalNotice: LegalNoticeResponse)
    }

    /**
     * Both listener arguments are fun interfaces, so Kotlin callers can pass lambdas.
     */
    fun interface ErrorListener {
        fun onFailure(throwable: Throwable)
    }
}
