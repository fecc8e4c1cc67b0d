package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.threeten.bp.ZonedDateTime

fun BackendStandIn.messages(): List<JsonObject> = state.getAsJsonArray("messages").objects()

fun BackendStandIn.message(eid: String): JsonObject? = messages().firstOrNull { it.str("eid") == eid }

private fun JsonObject.strings(name: String): List<String> = getAsJsonArray(name)?.map { it.asString }.orEmpty()

/** Who sees the message: everyone for the network, the members for a group, the user for a private one. */
fun BackendStandIn.canSee(message: JsonObject, userEid: String): Boolean {
    val recipient = message.str("recipient") ?: return message.str("parent")?.let { message(it) }?.let { canSee(it, userEid) } ?: false
    val group = groups().firstOrNull { it.str("eid") == recipient } ?: return true
    return group.str("groupType") == "public" || userEid in group.getAsJsonArray("members").map { it.asString }
}

fun BackendStandIn.recipientJson(eid: String): JsonObject = JsonObject().apply {
    addProperty("eid", eid)
    val group = groups().firstOrNull { it.str("eid") == eid }
    when {
        group != null -> { addProperty("type", "group"); addProperty("name", group.str("name")) }
        users().any { it.str("eid") == eid } -> { addProperty("type", "user"); addProperty("name", user(eid).str("fullName")) }
        else -> { addProperty("type", "network"); addProperty("name", state.getAsJsonObject("network").str("name")) }
    }
}

/** The message in the API's shape, as the given user sees it. */
fun BackendStandIn.messageJson(message: JsonObject, me: String): JsonObject {
    val json = JsonObject()
    for (key in listOf("eid", "messageType", "title", "body", "mentions", "created", "event", "acknowledgeable", "locked", "commentable", "deletedBy", "embeds"))
        message.get(key)?.let { json.add(key, it) }
    json.addProperty("type", message.str("messageType"))
    json.addProperty("edited", message.has("history"))
    message.str("parent")?.let { json.addProperty("parentEid", it) }
    val comments = message.strings("comments")
    json.addProperty("numComments", comments.size)
    json.addProperty("numLikes", message.strings("likers").size)
    json.addProperty("numAcknowledged", message.strings("acknowledgers").size)
    json.addProperty("numRecipients", recipientEids(message).size.coerceAtLeast(1))
    val author = message.str("author")!!
    val voters = message.getAsJsonArray("answers")?.objects()?.associate { it.str("eid")!! to it.strings("voters") }
    if (voters != null) {
        val total = voters.values.sumOf { it.size }
        json.addProperty("numVotes", total)
        json.addProperty("ended", message.get("ended")?.asBoolean ?: false)
        json.add("answers", JsonArray().apply {
            message.getAsJsonArray("answers").objects().forEach { answer ->
                val votes = voters.getValue(answer.str("eid")!!)
                add(JsonObject().apply {
                    addProperty("eid", answer.str("eid")); addProperty("title", answer.str("title"))
                    addProperty("numVotes", votes.size)
                    addProperty("percentageVotes", if (total == 0) 0 else votes.size * 100 / total)
                    addProperty("hasUserVoted", me in votes)
                })
            }
        })
    }
    val rsvps = message.getAsJsonObject("rsvps")
    if (rsvps != null) {
        json.getAsJsonObject("event").add("responderCounts", JsonObject().apply {
            rsvps.entrySet().groupBy { it.value.asString }.forEach { (answer, list) -> addProperty(answer, list.size) }
        })
    }
    if (message.get("pinned")?.asBoolean == true) json.add("pinned", JsonObject().apply { message.get("pinnedUntil")?.let { add("time", it) } })
    json.add("_user", JsonObject().apply {
        val mine = author == me
        val canceled = message.getAsJsonObject("event")?.get("canceled")?.asBoolean
        addProperty("permissions", if (!mine) "subscribe,report" else "edit,delete,lock,commentable,pin,subscribe" +
            (if (voters != null) ",end" else "") + when (canceled) { null -> ""; true -> ",reinstate"; false -> ",cancel" })
        addProperty("read", me in message.strings("readers"))
        addProperty("liked", me in message.strings("likers"))
        addProperty("subscribed", me in message.strings("subscribers"))
        addProperty("acknowledged", me in message.strings("acknowledgers"))
        addProperty("voted", voters?.values?.any { me in it } ?: false)
        rsvps?.get(me)?.let { add("rsvp", it) }
        eventRemindersJson(message, me)?.let { add("reminders", it) }
    })
    json.add("_embedded", JsonObject().apply {
        add("author", userJson(author))
        // images go under `images`; comments, news, events and app updates also list them among their attachments
        val files = message.getAsJsonArray("attachments")?.mapNotNull { fileJson(it.asString) }.orEmpty()
        val isImage = { file: JsonObject -> file.getAsJsonObject("file").str("mimeType")!!.startsWith("image/") }
        val imagesAttached = message.str("messageType") in setOf("comment", "news", "event", "app_update")
        add("attachments", JsonArray().apply { files.filter { imagesAttached || !isImage(it) }.forEach(::add) })
        add("images", JsonArray().apply { files.filter(isImage).forEach(::add) })
        // the single recipient is embedded only when there is exactly one
        message.str("recipient")?.let { add("recipients", JsonArray().apply { recipientEids(message).forEach { r -> add(recipientJson(r)) } }) }
        recipientEids(message).singleOrNull()?.let { add("recipient", recipientJson(it)) }
        add("recentCommenters", JsonArray().apply {
            comments.mapNotNull { message(it)?.str("author") }.distinct().take(3).forEach { add(userJson(it)) }
        })
    })
    return json
}

fun BackendStandIn.messagesJson(list: List<JsonObject>, me: String): JsonObject = JsonObject().apply {
    add("_embedded", JsonObject().apply { add("messages", JsonArray().apply { list.forEach { add(messageJson(it, me)) } }) })
}

private fun JsonObject.created(): ZonedDateTime = ZonedDateTime.parse(str("created"))

internal fun BackendStandIn.messageRoutes() {
    // newest first, `limit` a page, paged by the creation dates before/after
    route("GET", "networks/{n}/timeline/") { call ->
        val me = call.userEid!!
        val before = call.query["before"]?.let { ZonedDateTime.parse(it) }
        val after = call.query["after"]?.let { ZonedDateTime.parse(it) }
        val scope = call.query["group"] ?: call.query["user"]
        val page = messages()
            .filter { it.str("parent") == null && it.str("deletedBy") == null && it.str("messageType") != "private" && canSee(it, me) }
            .filter { scope == null || it.str("recipient") == scope || it.str("author") == scope }
            .filter { before == null || it.created().isBefore(before) }
            .filter { after == null || it.created().isAfter(after) }
            .sortedByDescending { it.created() }
            .take(call.query["limit"]?.toInt() ?: 10)
        json(messagesJson(page, me))
    }
    route("GET", "networks/{n}/messages/{m}/") { call ->
        val message = message(call.param("m"))?.takeIf { canSee(it, call.userEid!!) }
            ?: return@route fileMessageJson(call.param("m"), call)?.let { json(it) } ?: error(404, "NOT_FOUND")
        json(messageJson(message, call.userEid!!))
    }
}
