package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

/** Backend stand-in: reading a poll, voting, taking the vote back, ending, locking and unlocking it. */
internal fun BackendStandIn.pollRoutes() {
    fun poll(call: BackendStandIn.Call): JsonObject? =
        message(call.param("p"))?.takeIf { it.has("answers") && it.str("deletedBy") == null && canSee(it, call.userEid!!) }

    fun JsonObject.dropVote(userEid: String) = getAsJsonArray("answers").objects().forEach {
        it.getAsJsonArray("voters")?.remove(JsonPrimitive(userEid))
    }

    fun onPoll(path: String, change: (JsonObject, BackendStandIn.Call) -> Unit) = route("POST", path) { call ->
        val poll = poll(call) ?: return@route error(404, "NOT_FOUND")
        change(poll, call)
        ok()
    }

    route("GET", "networks/{n}/polls/{p}/") { call ->
        json(messageJson(poll(call) ?: return@route error(404, "NOT_FOUND"), call.userEid!!))
    }
    route("POST", "networks/{n}/polls/{p}/vote") { call ->
        val poll = poll(call) ?: return@route error(404, "NOT_FOUND")
        if (poll.get("ended")?.asBoolean == true) return@route error(409, "POLL_ENDED")
        val answer = poll.getAsJsonArray("answers").objects().firstOrNull { it.str("eid") == call.form["answerEID"] }
            ?: return@route error(404, "NOT_FOUND")
        poll.dropVote(call.userEid!!)
        (answer.getAsJsonArray("voters") ?: JsonArray().also { answer.add("voters", it) }).add(call.userEid)
        ok()
    }
    onPoll("networks/{n}/polls/{p}/unvote") { poll, call -> poll.dropVote(call.userEid!!) }
    onPoll("networks/{n}/polls/{p}/end") { poll, _ -> poll.addProperty("ended", true) }
    onPoll("networks/{n}/polls/{p}/lock") { poll, _ -> poll.addProperty("locked", true) }
    onPoll("networks/{n}/polls/{p}/unlock") { poll, _ -> poll.addProperty("locked", false) }
}
