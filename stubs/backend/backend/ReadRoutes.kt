package backend

import com.google.gson.JsonArray

/** Backend stand-in: marking a message read adds the caller to the message's `readers` list. */
internal fun BackendStandIn.readRoutes() {
    route("POST", "networks/{n}/messages/{m}/read") { call ->
        val message = message(call.param("m"))?.takeIf { canSee(it, call.userEid!!) } ?: return@route error(404, "NOT_FOUND")
        val readers = message.getAsJsonArray("readers") ?: JsonArray().also { message.add("readers", it) }
        if (readers.none { it.asString == call.userEid }) readers.add(call.userEid)
        ok()
    }
}
