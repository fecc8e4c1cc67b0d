package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/** Backend stand-in: the reads the navigation targets make: a user's profile and the likers of a message (paged). */
internal fun BackendStandIn.targetRoutes() {
    route("GET", "networks/{n}/users/{u}/") { call ->
        if (users().none { it.str("eid") == call.param("u") }) return@route error(404, "NOT_FOUND")
        json(userJson(call.param("u")))
    }
    route("GET", "networks/{n}/messages/{m}/likers/") { call ->
        val message = message(call.param("m"))?.takeIf { canSee(it, call.userEid!!) } ?: return@route error(404, "NOT_FOUND")
        val likers = message.getAsJsonArray("likers")?.map { it.asString }.orEmpty()
            .map { userJson(it) }.sortedBy { it.str("fullName") }
            .drop(call.query["offset"]?.toInt() ?: 0).take(call.query["limit"]?.toInt() ?: 20)
        json(JsonObject().apply { add("_embedded", JsonObject().apply { add("users", JsonArray().apply { likers.forEach { add(it) } }) }) })
    }
}
