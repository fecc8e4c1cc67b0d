package com.vallelix.viewmodel.timeline

/** Why a timeline is shown read-only and empty, or [Unrestricted]. */
sealed class TimelineRestriction {
    object Unrestricted : TimelineRestriction()
    object BlockedForExternalUser : TimelineRestriction()
    object AnonymizedProfile : TimelineRestriction()
    object NoGroupAccess : TimelineRestriction()
}
