package com.vallelix.module.data.model.api.response

import com.google.gson.annotations.SerializedName

data class NetworkResponse(
    val eid: String = "",
    val name: String = "",
    /** The network's web address; links on its host open inside the app. */
    val baseUrl: String = "",
    /** Comma-separated network-wide permissions of the signed-in user. */
    val permissions: String = "",
    val features: FeaturesResponse? = null,
    @SerializedName("eventsEnabled")
    val isEventsEnabled: Boolean = false,
    val terms: TermsResponse? = null,
    val privacyStatement: PrivacyStatementResponse? = null,
    val legalNotice: LegalNoticeResponse? = null,
    /** The signed-in user's settings in this network: the analytics tracking entry. */
    @SerializedName("_user")
    val endUserMetaData: EndUserMetaDataResponse? = null,
) {
    /**
     * Substring test on the permissions text, as for groups.
     */
    fun hasPermission(permission: String): Boolean = permissions.contains(permission)

    fun withTerms(terms: TermsResponse?): NetworkResponse = copy(terms = terms)

    fun withPrivacyStatement(privacyStatement: PrivacyStatementResponse?): NetworkResponse =
        copy(privacyStatement = privacyStatement)

    fun withLegalNotice(legalNotice: LegalNoticeResponse?): NetworkResponse = copy(legalNotice = legalNotice)
}
