package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/** Backend stand-in: the groups and users a message was sent to (paged by offset and limit). */

/** A message's "recipients" in the seed, else its one recipient. */
fun BackendStandIn.recipientEids(message: JsonObject): List<String> =
    message.getAsJsonArray("recipients")?.map { it.asString } ?: listOfNotNull(message.str("recipient"))

internal fun BackendStandIn.recipientListRoutes() {
    route("GET", "networks/{n}/messages/{m}/recipients/") { call ->
        val message = message(call.param("m"))?.takeIf { canSee(it, call.userEid!!) } ?: return@route error(404, "NOT_FOUND")
        val page = recipientEids(message).drop(call.query["offset"]?.toInt() ?: 0).take(call.query["limit"]?.toInt() ?: 20)
        json(JsonObject().apply {
            add("_embedded", JsonObject().apply { add("recipients", JsonArray().apply { page.forEach { add(recipientJson(it)) } }) })
        })
    }
}
