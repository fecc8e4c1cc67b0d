package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import java.util.UUID

/** The network's "what's new" announcements that this user has not marked read. */
fun BackendStandIn.unreadAnnouncements(userEid: String): JsonArray = JsonArray().apply {
    state.getAsJsonArray("announcements")?.objects().orEmpty()
        .filter { JsonPrimitive(userEid) !in (it.getAsJsonArray("readBy") ?: JsonArray()) }
        .forEach { add(JsonObject().apply { add("eid", it.get("eid")) }) }
}

/** The More screen: custom menu, notification settings, tracking consent and feature announcements. */
internal fun BackendStandIn.moreRoutes() {
    route("GET", "networks/{n}/menu/") {
        json(JsonObject().apply { add("menuItems", state.getAsJsonArray("menu") ?: JsonArray()) })
    }

    // A user's notification settings; every notification goes to e-mail and mobile until the user changes them.
    route("GET", "networks/{n}/users/{u}/settings") { call ->
        json(user(call.param("u")).getAsJsonObject("settings") ?: JsonParser.parseString(DEFAULT_SETTINGS))
    }
    route("POST", "networks/{n}/users/{u}/settings") { call ->
        if (call.param("u") != call.userEid) return@route error(403, "FORBIDDEN")
        user(call.userEid).add("settings", call.json)
        json(JsonObject().apply { addProperty("message", "saved") })
    }

    for ((path, behaviour) in listOf("accept" to "accepted", "decline" to "declined")) {
        route("POST", "networks/{n}/$path-tracking-behaviour") { call ->
            val user = user(call.userEid!!)
            user.addProperty("trackingBehaviour", behaviour)
            val trackingId = if (behaviour == "accepted") user.str("trackingId") ?: UUID.randomUUID().toString() else null
            user.addProperty("trackingId", trackingId)
            json(JsonObject().apply { add("data", endUserJson(call.userEid!!)) })
        }
    }

    route("GET", "networks/{n}/announcements/") { call ->
        json(JsonObject().apply {
            add("_embedded", JsonObject().apply { add("announcements", unreadAnnouncements(call.userEid!!)) })
        })
    }
    route("POST", "networks/{n}/announcements/{f}/markread") { call ->
        val announcement = state.getAsJsonArray("announcements")?.objects()?.firstOrNull { it.str("eid") == call.param("f") }
            ?: return@route error(404, "NOT_FOUND")
        val readBy = announcement.getAsJsonArray("readBy") ?: JsonArray().also { announcement.add("readBy", it) }
        if (JsonPrimitive(call.userEid) !in readBy) readBy.add(call.userEid)
        ok()
    }
}

private const val DEFAULT_SETTINGS = """{"notifications":{"timeline_update":["email","mobile"]}}"""
