package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.threeten.bp.OffsetDateTime
import org.threeten.bp.ZoneOffset
import org.threeten.bp.format.DateTimeFormatter
import java.util.UUID

/**
 * Backend stand-in: creating and editing polls (body {"body", "title", "recipient": {"eid", "type"},
 * "answers": [{"eid"?, "title"}]}). An edit keeps the votes of the answers it sends back with their eid.
 */
internal fun BackendStandIn.composingRoutes() {
    fun JsonObject.writePoll(request: JsonObject) {
        addProperty("body", request.str("body") ?: "")
        request.str("title")?.let { addProperty("title", it) }
        val earlier = getAsJsonArray("answers")?.objects().orEmpty().associateBy { it.str("eid") }
        add("answers", JsonArray().apply {
            request.getAsJsonArray("answers")?.objects().orEmpty().filter { !it.str("title").isNullOrBlank() }.forEach { answer ->
                add(JsonObject().apply {
                    val eid = answer.str("eid")?.takeIf { it in earlier } ?: ("a" + UUID.randomUUID().toString().take(8))
                    addProperty("eid", eid)
                    addProperty("title", answer.str("title"))
                    add("voters", earlier[eid]?.getAsJsonArray("voters") ?: JsonArray())
                })
            }
        })
    }

    route("POST", "networks/{n}/polls/") { call ->
        val request = call.json
        val to = request.getAsJsonObject("recipient")?.str("eid") ?: return@route error(400, "INVALID_REQUEST")
        if ((request.getAsJsonArray("answers")?.objects().orEmpty().count { !it.str("title").isNullOrBlank() }) < 2)
            return@route error(400, "NOT_ENOUGH_ANSWERS")
        val poll = JsonObject().apply {
            addProperty("eid", "m" + UUID.randomUUID().toString().take(8))
            addProperty("messageType", "poll")
            addProperty("author", call.userEid)
            addProperty("recipient", to)
            addProperty("created", OffsetDateTime.now(ZoneOffset.UTC).withNano(0).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME))
            writePoll(request)
        }
        state.getAsJsonArray("messages").add(poll)
        json(JsonObject().apply { addProperty("eid", poll.str("eid")) }, 201)
    }
    route("POST", "networks/{n}/polls/{p}/") { call ->
        val poll = message(call.param("p"))?.takeIf { it.has("answers") && it.str("deletedBy") == null }
            ?: return@route error(404, "NOT_FOUND")
        if (poll.str("author") != call.userEid) return@route error(403, "FORBIDDEN")
        poll.writePoll(call.json)
        json(JsonObject().apply { addProperty("eid", poll.str("eid")) })
    }
}
