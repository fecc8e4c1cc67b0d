package com.vallelix.usecase

/** Whether the network has a "what's new" announcement the user has not read yet. */
enum class FeatureAnnouncementAvailability {
    AVAILABLE,
    NOT_AVAILABLE,
}
