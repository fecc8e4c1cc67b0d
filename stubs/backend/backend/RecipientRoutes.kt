package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * Recipients of a new message: the groups a user can address with what each lets them post, their memberships,
 * and the message types a timeline accepts. Members post updates and polls, admins news as well.
 */
fun BackendStandIn.recipientGroupJson(group: JsonObject, userEid: String): JsonObject = groupJson(group, userEid).apply {
    group.str("parent")?.let { parentEid ->
        val parent = groups().first { it.str("eid") == parentEid }
        add("parent", JsonObject().apply { for (key in listOf("eid", "type", "name", "groupType")) add(key, parent.get(key)) })
    }
    val role = getAsJsonObject("_user").str("role")
    getAsJsonObject("_user").addProperty("permissions", when (role) {
        "admin" -> "post_message,post_poll,post_news"
        "member" -> "post_message,post_poll"
        else -> ""
    })
}

private fun JsonObject.isMember(userEid: String) = getAsJsonArray("members").any { it.asString == userEid }

private fun types(permissions: String) = JsonObject().apply {
    add("messageTypes", JsonArray().apply {
        if (permissions.contains("post_message") || permissions.contains("post_to_network")) add("update")
        if (permissions.contains("post_poll")) add("poll")
        if (permissions.contains("post_news")) add("news")
    })
}

internal fun BackendStandIn.recipientRoutes() {
    route("GET", "networks/{n}/recipient-groups/") { call ->
        val me = call.userEid!!
        json(JsonArray().apply {
            groups().filter { it.isMember(me) && (call.query["parent"] == null || it.str("parent") == call.query["parent"]) }
                .forEach { add(recipientGroupJson(it, me)) }
        })
    }
    route("GET", "networks/{n}/memberships/") { call ->
        val userEid = call.query["user"] ?: call.userEid!!
        json(JsonArray().apply { groups().filter { it.isMember(userEid) }.forEach { add(recipientGroupJson(it, userEid)) } })
    }
    route("GET", "networks/{n}/postable-types") { call -> json(types(user(call.userEid!!).str("permissions") ?: "")) }
    route("GET", "networks/{n}/groups/{g}/postable-types") { call ->
        val group = groups().first { it.str("eid") == call.param("g") }
        json(types(recipientGroupJson(group, call.userEid!!).getAsJsonObject("_user").str("permissions")!!))
    }
    route("GET", "networks/{n}/users/{u}/postable-types") { call ->
        json(types(if (call.param("u") == call.userEid) "post_message" else ""))
    }
}
