package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import okhttp3.mockwebserver.MockResponse

/** Backend stand-in: cancelling an event, answering it (RSVP) and setting one's reminders of it. */
internal fun BackendStandIn.eventRoutes() {
    fun onEvent(path: String, change: (JsonObject, BackendStandIn.Call) -> MockResponse?) = route("POST", path) { call ->
        val event = message(call.param("m"))?.takeIf { it.has("event") && canSee(it, call.userEid!!) }
            ?: return@route error(404, "NOT_FOUND")
        change(event, call) ?: ok()
    }
    onEvent("networks/{n}/events/{m}/cancel") { m, _ -> m.getAsJsonObject("event").addProperty("canceled", true); null }
    onEvent("networks/{n}/events/{m}/rsvp") { m, call ->
        val rsvps = m.getAsJsonObject("rsvps") ?: JsonObject().also { m.add("rsvps", it) }
        val answer = call.form["rsvp"].orEmpty()
        if (answer.isEmpty()) rsvps.remove(call.userEid) else rsvps.addProperty(call.userEid, answer)
        null
    }
    // body {"reminders": [minutes before, …]}; answers with the network's choices, the user's ticked
    onEvent("networks/{n}/events/{m}/reminders/") { m, call ->
        val chosen = call.json.getAsJsonArray("reminders")?.map { it.asInt }.orEmpty()
        val reminders = m.getAsJsonObject("reminders") ?: JsonObject().also { m.add("reminders", it) }
        reminders.add(call.userEid, JsonArray().apply { chosen.forEach { add(it) } })
        json(JsonObject().apply {
            add("reminders", JsonArray().apply {
                (REMINDER_CHOICES + chosen).distinct().sorted().forEach { minutes ->
                    add(JsonObject().apply { addProperty("minutesBefore", minutes); addProperty("selected", minutes in chosen) })
                }
            })
        })
    }
}

private val REMINDER_CHOICES = listOf(15, 60, 24 * 60)

/** The user's reminders of an event, in the API's `_user.reminders` shape. */
fun eventRemindersJson(message: JsonObject, me: String): JsonArray? =
    message.getAsJsonObject("reminders")?.getAsJsonArray(me)?.let { minutes ->
        JsonArray().apply { minutes.forEach { add(JsonObject().apply { addProperty("minutesBefore", it.asInt) }) } }
    }
