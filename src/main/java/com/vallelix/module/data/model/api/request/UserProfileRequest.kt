package com.vallelix.module.data.model.api.request

/**
 * Profile fields the user can edit; null leaves a field unchanged.
 */
data class UserProfileRequest(
    val jobTitle: String? = null,
    val telephoneNumber: String? = null,
)
