/*
 * Registers routes on BackendStandIn that change the in-memory JSON of messages and groups. The
 * routes cover likes, subscriptions, acknowledgements, comment and lock flags, deletion, reports,
 * event reinstatement, pins, and group joins and leaves. Message routes answer 404 when the caller
 * cannot see the message, and likes, deletes and pins also push timeline events.
 */
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

/** Adds or removes the user in one of the message's user lists (likers, subscribers …). */
private fun JsonObject.mark(list: String, userEid: String, on: Boolean) {
    val users = getAsJsonArray(list) ?: JsonArray().also { add(list, it) }
    users.remove(JsonPrimitive(userEid))
    if (on) users.add(userEid)
}

private fun BackendStandIn.visibleMessage(call: BackendStandIn.Call): JsonObject? =
    message(call.param("m"))?.takeIf { canSee(it, call.userEid!!) }

internal fun BackendStandIn.actionRoutes() {
    fun onMessage(method: String, path: String, change: (JsonObject, BackendStandIn.Call) -> Unit) = route(method, path) { call ->
        val message = visibleMessage(call) ?: return@route error(404, "NOT_FOUND")
        change(message, call)
        ok()
    }
    onMessage("POST", "networks/{n}/messages/{m}/like") { m, call ->
        m.mark("likers", call.userEid!!, call.form["liked"] == "true")
        pushTimelineEvent("like", m)
    }
    onMessage("POST", "networks/{n}/messages/{m}/subscribe") { m, call -> m.mark("subscribers", call.userEid!!, true) }
    onMessage("DELETE", "networks/{n}/messages/{m}/subscribe") { m, call -> m.mark("subscribers", call.userEid!!, false) }
    onMessage("POST", "networks/{n}/messages/{m}/markacknowledged") { m, call -> m.mark("acknowledgers", call.userEid!!, true) }
    onMessage("POST", "networks/{n}/messages/{m}/commentable") { m, call -> m.addProperty("commentable", call.form["commentable"] == "true") }
    onMessage("POST", "networks/{n}/messages/{m}/lock") { m, call -> m.addProperty("locked", call.form["locked"] == "true") }
    route("DELETE", "networks/{n}/messages/{m}/") { call ->
        val message = visibleMessage(call)?.takeIf { it.str("deletedBy") == null } ?: return@route error(404, "NOT_FOUND")
        message.addProperty("deletedBy", if (message.str("author") == call.userEid) "author" else "admin")
        pushTimelineEvent("delete", message)
        ok()
    }
    onMessage("POST", "networks/{n}/messages/{m}/report") { m, call -> m.mark("reporters", call.userEid!!, true) }
    onMessage("POST", "networks/{n}/events/{m}/reinstate") { m, _ -> m.getAsJsonObject("event")?.addProperty("canceled", false) }

    route("GET", "networks/{n}/timeline/pinned/") { call ->
        val me = call.userEid!!
        json(messagesJson(messages().filter { it.get("pinned")?.asBoolean == true && it.str("deletedBy") == null && canSee(it, me) }, me))
    }
    for ((path, pinned) in listOf("networks/{n}/timeline/pin" to true, "networks/{n}/timeline/unpin" to false)) {
        route("POST", path) { call ->
            val message = message(call.json.str("messageEid")!!) ?: return@route error(404, "NOT_FOUND")
            message.addProperty("pinned", pinned)
            message.add("pinnedUntil", call.json.get("time"))
            pushTimelineEvent(if (pinned) "pin" else "unpin", message)
            ok()
        }
    }

    route("GET", "networks/{n}/groups/{g}/") { call ->
        val group = groups().firstOrNull { it.str("eid") == call.param("g") }
            // a user's profile takes updates too: the user is then the recipient
            ?: return@route users().firstOrNull { it.str("eid") == call.param("g") }?.let { user ->
                json(JsonObject().apply {
                    addProperty("eid", user.str("eid")); addProperty("type", "user"); add("name", user.get("fullName"))
                    add("_user", JsonObject().apply { addProperty("permissions", "post_message"); addProperty("role", "") })
                })
            } ?: error(404, "NOT_FOUND")
        json(groupJson(group, call.userEid!!))
    }
    for ((path, join) in listOf("networks/{n}/groups/{g}/join" to true, "networks/{n}/groups/{g}/leave" to false)) {
        route("POST", path) { call ->
            val group = groups().firstOrNull { it.str("eid") == call.param("g") } ?: return@route error(404, "NOT_FOUND")
            // a private group takes a membership request instead
            group.mark(if (join && group.str("groupType") == "private") "requests" else "members", call.userEid!!, join)
            if (!join) { group.mark("admins", call.userEid, false); group.mark("requests", call.userEid, false) }
            json(groupJson(group, call.userEid))
        }
    }
}
