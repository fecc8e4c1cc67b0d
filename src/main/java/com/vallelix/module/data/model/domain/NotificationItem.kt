package com.vallelix.module.data.model.domain

/**
 * A notification setting as the user sees it; each stands for one or more server notification types.
 */
enum class NotificationItem {
    NEW_UPDATE_ON_TIMELINE,
}
