package backend

import com.google.gson.JsonObject

/**
 * Backend stand-in for machine translation, a plain stand-in: the "translation" is the message's own text,
 * marked, under a label naming the stand-in.
 */
internal fun BackendStandIn.translationRoutes() {
    route("GET", "networks/{n}/messages/{m}/translation/") { call ->
        val message = message(call.param("m"))?.takeIf { it.str("deletedBy") == null && canSee(it, call.userEid!!) }
            ?: return@route error(404, "NOT_FOUND")
        json(JsonObject().apply {
            addProperty("eid", message.str("eid"))
            add("translation", JsonObject().apply {
                addProperty("body", "[EN] " + message.str("body").orEmpty())
                message.str("title")?.let { addProperty("title", "[EN] $it") }
                addProperty("label", "Translated by the stand-in")
            })
        })
    }
}
