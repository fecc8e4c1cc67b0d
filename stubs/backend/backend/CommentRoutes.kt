// Backend stand-in: comments of a message (paged list, post, edit), a message's edit history and machine
// translation. Translation is a plain stand-in: it hands back the text itself under a "translated" label.
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.threeten.bp.ZonedDateTime
import java.util.UUID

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
    // a comment goes to the parent message named by recipientEid
    route("POST", "networks/{n}/messages/") { call ->
        val me = call.userEid!!
        val type = call.json.str("messageType") ?: return@route error(400, "INVALID_REQUEST")
        val target = call.json.str("recipientEid") ?: return@route error(400, "INVALID_REQUEST")
        val message = JsonObject().apply {
            addProperty("eid", UUID.randomUUID().toString())
            addProperty("messageType", type)
            addProperty("author", me)
            addProperty("created", ZonedDateTime.now().toString())
            addProperty("body", call.json.str("body").orEmpty())
            call.json.str("title")?.let { addProperty("title", it) }
        }
        if (type == "comment") {
            val parent = message(target)?.takeIf { canSee(it, me) } ?: return@route error(404, "NOT_FOUND")
            if (parent.get("locked")?.asBoolean == true || parent.get("commentable")?.asBoolean == false)
                return@route error(403, "COMMENTS_DISABLED")
            message.addProperty("parent", target)
            parent.list("comments").add(message.str("eid"))
        } else {
            message.addProperty("recipient", target)
        }
        state.getAsJsonArray("messages").add(message)
        json(JsonObject().apply { addProperty("eid", message.str("eid")) })
    }
    // an edit keeps the text it replaces as an earlier version
    route("POST", "networks/{n}/messages/{m}/") { call ->
        val message = message(call.param("m"))?.takeIf { it.str("author") == call.userEid } ?: return@route error(404, "NOT_FOUND")
        message.list("versions").add(JsonObject().apply {
            addProperty("body", message.str("body"))
            message.str("title")?.let { addProperty("title", it) }
            addProperty("created", message.str("edited") ?: message.str("created"))
        })
        message.addProperty("body", call.json.str("body").orEmpty())
        call.json.str("title")?.let { message.addProperty("title", it) }
        message.addProperty("edited", ZonedDateTime.now().toString())
        ok()
    }
    // the current version first, the original last
    route("GET", "networks/{n}/messages/{m}/history") { call ->
        val me = call.userEid!!
        val message = message(call.param("m"))?.takeIf { canSee(it, me) } ?: return@route error(404, "NOT_FOUND")
        val current = message.deepCopy().apply { addProperty("created", message.str("edited") ?: message.str("created")) }
        val earlier = message.list("versions").objects().reversed().map { version ->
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
