/*
 * Holds the final on/off state of each feature, as produced when server and on-device flags are
 * merged into one model.
 */
package com.vallelix.storage.repository.featuretoggle

/**
 * Every flag defaults to false, so a model built with no arguments has all features off.
 */
data class FeatureToggleModel(
    val eventReminders: Boolean = false,
    val isFeatureAnnouncementEnabled: Boolean = false,
    val scheduledNews: Boolean = false,
    val anonymizedUser: Boolean = false,
    val trackingUsers: Boolean = false,
    val activityControl: Boolean = false,
    val acknowledgeableNews: Boolean = false,
    val searchV2: Boolean = false,
    val searchFeedback: Boolean = false,
    val postableOptionsEndpoint: Boolean = false,
    val customMenu: Boolean = false,
    val taskManagement: Boolean = false,
    val taskManagementV2: Boolean = false,
    val taskManagementFeedback: Boolean = false,
    val multiplePins: Boolean = false
)
