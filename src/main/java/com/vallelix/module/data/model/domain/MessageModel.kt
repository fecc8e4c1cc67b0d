package com.vallelix.module.data.model.domain

interface MessageModel {
    val eid: String
    val type: Type
    /** Comma-separated permissions of the signed-in user, e.g. "edit,delete". */
    val permissions: String

    /**
     * type is the API's messageType text.
     */
    enum class Type(val type: String) {
        UNKNOWN(""),
        UPDATE("update"),
        NEWS("news"),
        POLL("poll"),
        EVENT("event"),
        TASK("task"),
        COMMENT("comment"),
        PRIVATE("private"),
        APP_UPDATE("app_update");

        companion object {
            /** An unrecognised or missing messageType gives UNKNOWN. */
            fun fromLegacy(messageType: String?): Type = values().firstOrNull { it.type == messageType } ?: UNKNOWN
        }
    }
}
