package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * Lists of groups by collection kind (lower-case GroupsCollectionType names), with a name filter and paging.
 * Organisational kinds and the user's own lists hold the groups the user is a member of; the network's groups and
 * a search also hold the open and closed groups the user is not in. Joins and leaves are in ActionRoutes.
 */
private val basicTypes = setOf("public", "private", "restricted", "secret")

private fun JsonObject.has(list: String, userEid: String) = getAsJsonArray(list)?.any { it.asString == userEid } == true

private fun BackendStandIn.collection(kind: String, me: String, parent: String?, all: Boolean): List<JsonObject> = groups().filter {
    val type = it.str("groupType")
    val member = it.has("members", me)
    when (kind) {
        "non_enterprise_groups" -> type in basicTypes && (type != "secret" || member)
        "my_non_enterprise_groups" -> type in basicTypes && member
        "my_groups" -> member
        "my_business_units" -> type == "business_unit" && member
        "my_departments" -> type == "department" && member
        "my_local_departments" -> type == "local_department" && it.str("parent") == parent &&
            (member || all && groups().any { p -> p.str("eid") == parent && p.has("admins", me) })
        "search" -> type != "secret" || member
        else -> false
    }
}

internal fun BackendStandIn.groupRoutes() {
    route("GET", "networks/{n}/groups/") { call ->
        val me = call.userEid!!
        val query = call.query["q"].orEmpty()
        val offset = call.query["offset"]?.toInt() ?: 0
        val limit = call.query["limit"]?.toInt() ?: 20
        val found = collection(call.query["collection"].orEmpty(), me, call.query["parent"], call.query["all"] == "true")
            .filter { it.str("name")!!.contains(query, ignoreCase = true) }
        json(JsonArray().apply { found.drop(offset).take(limit).forEach { add(groupJson(it, me)) } })
    }
}
