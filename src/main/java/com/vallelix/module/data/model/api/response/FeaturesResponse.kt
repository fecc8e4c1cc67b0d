/*
 * Reads the server's feature switches into one Boolean per JSON key through Gson. Each key is
 * bound by its SerializedName annotation, so renaming a Kotlin property leaves parsing unchanged,
 * while editing an annotation string changes which key is read. Some names differ from their keys,
 * for example "event_reminders_v4" becomes eventRemindersEnabled and "update_pins" becomes
 * multiplePins.
 */
package com.vallelix.module.data.model.api.response

import com.google.gson.annotations.SerializedName

/**
 * All sixteen flags are non-null Booleans without defaults. Gson fills the fields directly rather
 * than through this constructor, so a key missing from the JSON leaves its flag false.
 */
data class FeaturesResponse(
    @SerializedName("private_messages")
    val privateMessagesEnabled: Boolean,
    @SerializedName("polls")
    val pollsEnabled: Boolean,
    @SerializedName("event_reminders_v4")
    val eventRemindersEnabled: Boolean,
    @SerializedName("feature_announcements")
    val featureAnnouncementsEnabled: Boolean,
    @SerializedName("scheduled_news")
    val scheduledNewsEnabled: Boolean,
    @SerializedName("tracking_users")
    val trackingUsersEnabled: Boolean,
    @SerializedName("activity_control")
    val activityControlEnabled: Boolean,
    @SerializedName("advanced_user_deletion")
    val advancedUserDeletion: Boolean,
    @SerializedName("acknowledgeable_news")
    val acknowledgeableNews: Boolean,
    @SerializedName("search_v2")
    val searchV2: Boolean,
    @SerializedName("search_feedback")
    val searchFeedback: Boolean,
    @SerializedName("custom_menu")
    val customMenu: Boolean,
    @SerializedName("task_management")
    val taskManagement: Boolean,
    @SerializedName("task_management_v2")
    val taskManagementV2: Boolean,
    @SerializedName("task_management_feedback")
    val taskManagementFeedback: Boolean,
    @SerializedName("update_pins")
    val multiplePins: Boolean
)
