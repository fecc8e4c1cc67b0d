package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

/** The signed-in user's view of people, groups and the network. */
fun BackendStandIn.user(eid: String): JsonObject = users().first { it.str("eid") == eid }

fun BackendStandIn.userJson(eid: String): JsonObject {
    val user = user(eid)
    return JsonObject().apply {
        for (key in listOf("eid", "fullName", "name", "jobTitle", "avatarThumbnailUrl", "userState", "trackingBehaviour")) user.get(key)?.let { add(key, it) }
        addProperty("external", user.get("external")?.asBoolean ?: false)
        addProperty("deleted", false)
    }
}

fun BackendStandIn.groups(): List<JsonObject> = state.getAsJsonArray("groups").objects()

fun BackendStandIn.groupJson(group: JsonObject, userEid: String): JsonObject {
    val members = group.getAsJsonArray("members").map { it.asString }
    val admins = group.getAsJsonArray("admins").map { it.asString }
    val requests = group.getAsJsonArray("requests")?.map { it.asString }.orEmpty()
    return JsonObject().apply {
        for (key in listOf("eid", "type", "name", "description", "groupType")) group.get(key)?.let { add(key, it) }
        addProperty("numMembers", members.size)
        add("_user", JsonObject().apply {
            val role = when (userEid) { in admins -> "admin"; in members -> "member"; in requests -> "wannabee"; else -> "" }
            addProperty("role", role)
            val member = role == "admin" || role == "member"
            addProperty("permissions", listOfNotNull("view_group_time".takeIf { member || group.str("groupType") == "public" },
                "post_message,post_poll,post_event,leave_group".takeIf { member }).joinToString(","))
            addProperty("notificationsEnabled", role.isNotEmpty() && group.getAsJsonArray("muted")?.contains(JsonPrimitive(userEid)) != true)
        })
    }
}

/** The user's settings in the network: the analytics tracking entry, with the id given when the user accepted tracking. */
fun BackendStandIn.endUserJson(userEid: String): JsonObject = JsonObject().apply {
    add("trackingInfo", JsonObject().apply {
        add("mixpanel", JsonObject().apply { addProperty("trackingId", user(userEid).str("trackingId")) })
    })
}

/** The network as this user sees it; it carries the privacy statement while the user has not accepted its version. */
fun BackendStandIn.networkJson(userEid: String): JsonObject {
    val network = state.getAsJsonObject("network").deepCopy()
    network.addProperty("permissions", user(userEid).str("permissions"))
    network.add("_user", endUserJson(userEid))
    val statement = state.getAsJsonObject("privacyStatement")
    if (user(userEid).str("privacyAccepted") != statement.str("version")) {
        network.add("privacyStatement", statement)
    }
    return network
}

internal fun BackendStandIn.networkRoutes() {
    route("GET", "networks/") { call ->
        json(JsonObject().apply {
            add("_embedded", JsonObject().apply { add("networks", JsonArray().apply { add(networkJson(call.userEid!!)) }) })
        })
    }
    route("GET", "networks/{n}/") { call -> json(networkJson(call.userEid!!)) }
    route("GET", "networks/{n}/aggregate") { call ->
        val me = call.userEid!!
        json(JsonObject().apply {
            add("network", networkJson(me))
            add("networkProfile", userJson(me))
            addProperty("userAccountId", "account-$me")
            add("myGroups", JsonArray().apply {
                groups().filter { me in it.getAsJsonArray("members").map { m -> m.asString } }.forEach { add(groupJson(it, me)) }
            })
            add("groupTypes", state.getAsJsonArray("groupTypes"))
            add("apps", JsonArray())
            add("featureAnnouncement", unreadAnnouncements(me))
        })
    }
    route("GET", "networks/{n}/terms/current") { json(state.getAsJsonObject("terms")) }
    route("GET", "networks/{n}/privacy-statement/current") { json(state.getAsJsonObject("privacyStatement")) }
    route("GET", "networks/{n}/legal-notice/current") { json(state.getAsJsonObject("legalNotice")) }
    route("POST", "networks/{n}/terms/accept") { call ->
        user(call.userEid!!).addProperty("termsAccepted", call.form["version"]); ok()
    }
    route("POST", "networks/{n}/privacy-statement/accept") { call ->
        user(call.userEid!!).addProperty("privacyAccepted", call.form["version"]); ok()
    }
}
