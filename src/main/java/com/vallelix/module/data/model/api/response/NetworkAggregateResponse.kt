package com.vallelix.module.data.model.api.response

/**
 * Everything the app loads when a network is opened.
 */
data class NetworkAggregateResponse(
    val network: NetworkResponse,
    /** The signed-in user's profile in this network. */
    val networkProfile: UserResponse,
    val userAccountId: String,
    val myGroups: List<GroupResponse> = emptyList(),
    val groupTypes: List<GroupTypeResponse> = emptyList(),
    val apps: List<App> = emptyList(),
    val featureAnnouncement: List<FeatureAnnouncementResponse>? = null,
) {
    data class App(
        val eid: String,
        val name: String?,
    )
}
