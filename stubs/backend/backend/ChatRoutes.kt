package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/*
 * Backend stand-in (test/run support, not the real service): group conversations for the chat settings screen.
 * A conversation in state "conversations": eid, type, title, avatar (an uploaded file's url), participants (user eids).
 */

/** The conversation [eid] when [me] takes part in it, else null. */
private fun BackendStandIn.conversation(eid: String, me: String?): JsonObject? =
    state.getAsJsonArray("conversations")?.objects()
        ?.firstOrNull { it.str("eid") == eid && it.getAsJsonArray("participants").any { p -> p.asString == me } }

private fun JsonObject.participants(): JsonArray = getAsJsonArray("participants")

/** Chat info, participants (paged by name, or eids only), adding participants, title and avatar changes. */
internal fun BackendStandIn.chatRoutes() {
    route("GET", "networks/{n}/conversations/{c}/") { call ->
        val chat = conversation(call.param("c"), call.userEid) ?: return@route error(404, "NOT_FOUND")
        json(JsonObject().apply {
            addProperty("eid", chat.str("eid"))
            addProperty("title", chat.str("title"))
            addProperty("avatarThumbnailUrl", chat.str("avatar"))
            add("_embedded", JsonObject().apply {
                add("participants", JsonArray().apply { chat.participants().forEach { add(userJson(it.asString)) } })
            })
        })
    }

    route("GET", "networks/{n}/conversations/{c}/participants/") { call ->
        val chat = conversation(call.param("c"), call.userEid) ?: return@route error(404, "NOT_FOUND")
        val eidsOnly = call.query.any { (key, value) -> key.startsWith("properties") && value == "EID" }
        val users = chat.participants().map { userJson(it.asString) }.sortedBy { it.str("fullName") }
            .drop(call.query["offset"]?.toInt() ?: 0).take(call.query["limit"]?.toInt() ?: 1000)
        json(JsonObject().apply {
            add("_embedded", JsonObject().apply {
                add("users", JsonArray().apply {
                    users.forEach { add(if (eidsOnly) JsonObject().apply { addProperty("eid", it.str("eid")) } else it) }
                })
            })
        })
    }

    route("POST", "networks/{n}/conversations/{c}/add-participants") { call ->
        val chat = conversation(call.param("c"), call.userEid) ?: return@route error(404, "NOT_FOUND")
        val eids = call.json.getAsJsonArray("participants")?.map { it.asString } ?: return@route error(400, "INVALID_REQUEST")
        if (eids.any { eid -> users().none { it.str("eid") == eid } }) return@route error(400, "UNKNOWN_USER")
        val present = chat.participants().map { it.asString }
        eids.distinct().filter { it !in present }.forEach { chat.participants().add(it) }
        ok()
    }

    // the title or the avatar (an uploaded file's eid), by the body's field
    route("POST", "networks/{n}/conversations/{c}/") { call ->
        val chat = conversation(call.param("c"), call.userEid) ?: return@route error(404, "NOT_FOUND")
        call.json.str("title")?.let { title ->
            if (title.isBlank()) return@route error(400, "EMPTY_CONVERSATION_TITLE")
            chat.addProperty("title", title)
        }
        call.json.str("avatar")?.let { file ->
            val url = fileJson(file)?.getAsJsonObject("file")?.str("fileUrl") ?: return@route error(400, "UNKNOWN_FILE")
            chat.addProperty("avatar", url)
        }
        ok()
    }
}
