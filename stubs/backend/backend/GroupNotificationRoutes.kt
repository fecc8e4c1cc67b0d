package backend

import com.google.gson.JsonArray
import com.google.gson.JsonPrimitive

/**
 * Backend stand-in: a user turning a group's notifications off or on. A group's "muted" list holds the users who
 * turned them off; groupJson answers notificationsEnabled for the other members.
 */
internal fun BackendStandIn.groupNotificationRoutes() {
    for ((path, enable) in listOf("networks/{n}/groups/{g}/enable-notifications" to true, "networks/{n}/groups/{g}/disable-notifications" to false)) {
        route("POST", path) { call ->
            val group = groups().firstOrNull { it.str("eid") == call.param("g") } ?: return@route error(404, "NOT_FOUND")
            val muted = group.getAsJsonArray("muted") ?: JsonArray().also { group.add("muted", it) }
            muted.remove(JsonPrimitive(call.userEid!!))
            if (!enable) muted.add(call.userEid)
            ok()
        }
    }
}
