package com.vallelix.usecase.model

/** The first path segment of a link on the network's own host that opens an in-app destination. */
enum class SupportedPath(private val segment: String) {
    USER("user"),
    GROUP("group"),
    UPDATE("update"),
    EVENTS("events"),
    NEWS("news"),
    INBOX("inbox"),
    ORGANIZATION("organization"),
    PEOPLE("people"),
    DRIVE("drive"),
    GROUPS("groups"),
    TASKS("tasks"),
    FILES("files");

    companion object {
        fun parse(segment: String): SupportedPath? = values().firstOrNull { it.segment.equals(segment, ignoreCase = true) }
    }
}
