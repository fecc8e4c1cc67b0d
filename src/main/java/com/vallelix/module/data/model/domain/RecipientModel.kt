package com.vallelix.module.data.model.domain

/**
 * Where a message was posted or sent: a group, a user, a message (comments) or a conversation.
 */
data class RecipientModel(
    val eid: String,
    val type: Type,
    val name: String,
    val avatarUrl: String? = null,
    val userState: UserModel.UserState = UserModel.UserState.ACTIVE,
    val parentGroupName: String? = null,
) {
    enum class Type(val type: String) {
        GROUP("group"),
        USER("user"),
        MESSAGE("message"),
        CONVERSATION("conversation"),
        UNKNOWN("");

        companion object {
            /** An unrecognised or missing type gives UNKNOWN. */
            fun fromString(type: String?): Type = values().firstOrNull { it.type == type } ?: UNKNOWN
        }
    }
}
