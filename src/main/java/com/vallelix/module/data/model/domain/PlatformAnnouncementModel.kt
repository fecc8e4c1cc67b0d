/*
 * An announcement ready for display, with a parsed type, an optional date and link, and whether
 * the user dismissed it.
 */
package com.vallelix.module.data.model.domain

data class PlatformAnnouncementModel(
    val id: String,
    val type: Type,
    val date: String?,
    val linkUrl: String?,
    val isDismissed: Boolean,
) {
    /**
     * type holds the wire text that fromString matches.
     */
    enum class Type(val type: String) {
        MAINTENANCE("maintenance"),
        UNKNOWN("");

        companion object {
            /** An unrecognised or missing type gives UNKNOWN. */
            fun fromString(type: String?): Type = values().firstOrNull { it.type == type } ?: UNKNOWN
        }
    }
}
