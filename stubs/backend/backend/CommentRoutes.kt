// Backend stand-in: the comments of a message (paged list), a message's edit history (the earlier versions
// that an edit keeps, see ComposeRoutes) and machine translation, a plain stand-in that hands the text back
// under a "Translated" label.
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.threeten.bp.ZonedDateTime

private fun JsonObject.list(name: String): JsonArray = getAsJsonArray(name) ?: JsonArray().also { add(name, it) }

internal fun BackendStandIn.commentRoutes() {
    // the comments of `parent`, newest first, deleted ones included; `offset`/`limit` a page
    route("GET", "networks/{n}/messages/") { call ->
        val me = call.userEid!!
        val parent = call.query["parent"]
        val page = messages()
            .filter { it.str("parent") == parent && (parent != null || it.str("deletedBy") == null) && canSee(it, me) }
            .sortedByDescending { ZonedDateTime.parse(it.str("created")) }
            .drop(call.query["offset"]?.toInt() ?: 0)
            .take(call.query["limit"]?.toInt() ?: 10)
        json(messagesJson(page, me))
    }
    // the current version first, the original last
    route("GET", "networks/{n}/messages/{m}/history") { call ->
        val me = call.userEid!!
        val message = message(call.param("m"))?.takeIf { canSee(it, me) } ?: return@route error(404, "NOT_FOUND")
        val current = message.deepCopy().apply { addProperty("created", message.str("edited") ?: message.str("created")) }
        val earlier = message.list("history").objects().reversed().map { version ->
            message.deepCopy().apply { version.entrySet().forEach { (key, value) -> add(key, value) } }
        }
        json(messagesJson(listOf(current) + earlier, me))
    }
    route("GET", "networks/{n}/messages/{m}/translation/") { call ->
        val message = message(call.param("m"))?.takeIf { canSee(it, call.userEid!!) } ?: return@route error(404, "NOT_FOUND")
        json(JsonObject().apply {
            addProperty("eid", message.str("eid"))
            add("translation", JsonObject().apply {
                addProperty("body", message.str("body"))
                addProperty("label", "Translated")
                message.str("title")?.let { addProperty("title", it) }
            })
        })
    }
}
