package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MultipartReader
import okhttp3.mockwebserver.MockResponse
import okio.Buffer
import org.threeten.bp.OffsetDateTime
import org.threeten.bp.ZoneOffset
import org.threeten.bp.format.DateTimeFormatter
import java.util.UUID

/** Uploaded files: eid to the file as a message attaches it (a "file" message with its `file` part). */
private fun BackendStandIn.uploads(): JsonObject = state.getAsJsonObject("uploads") ?: JsonObject().also { state.add("uploads", it) }

private val contents = mutableMapOf<String, ByteArray>()

/** An uploaded file as a message attaches it, or null if unknown. */
fun BackendStandIn.fileJson(eid: String): JsonObject? = uploads().getAsJsonObject(eid)

private fun now(): String = OffsetDateTime.now(ZoneOffset.UTC).withNano(0).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME)

/**
 * The conversation a private message goes to: [to] itself when it is a conversation of [me], else the one-on-one
 * conversation of [me] with the user [to], made on the first message; null when neither.
 */
private fun BackendStandIn.conversationFor(to: String, me: String): String? {
    val conversations = state.getAsJsonArray("conversations") ?: JsonArray().also { state.add("conversations", it) }
    fun JsonObject.participants() = getAsJsonArray("participants").map { it.asString }
    conversations.objects().firstOrNull { it.str("eid") == to }?.let { return it.str("eid").takeIf { _ -> me in it.participants() } }
    if (users().none { it.str("eid") == to }) return null
    conversations.objects().firstOrNull { it.str("type") == "one_on_one" && it.participants().toSet() == setOf(me, to) }
        ?.let { return it.str("eid") }
    val eid = "conv-" + UUID.randomUUID().toString().take(8)
    conversations.add(JsonObject().apply {
        addProperty("eid", eid); addProperty("type", "one_on_one")
        add("participants", JsonArray().apply { add(me); add(to) })
    })
    return eid
}

/** A link's preview, read off the link alone (nothing is fetched): its host is the title. */
private fun embedJson(url: String): JsonObject {
    val link = if ("://" in url) url else "http://$url"
    val host = link.toHttpUrlOrNull()?.host ?: url
    return JsonObject().apply {
        addProperty("embedUrl", link)
        addProperty("desktopThumbnailUrl", "")
        add("metadata", JsonObject().apply {
            addProperty("type", "link"); addProperty("title", host); addProperty("description", link)
            addProperty("providerUrl", link.substringBefore(host) + host)
            addProperty("thumbnailHeight", 0); addProperty("thumbnailWidth", 0)
        })
    }
}

/** Copies the written parts of a new or edited message (body, title, mentions, attached file eids, embedded link). */
private fun JsonObject.write(request: JsonObject) {
    addProperty("body", request.str("body") ?: "")
    request.str("title")?.let { addProperty("title", it) }
    add("mentions", request.getAsJsonArray("mentions") ?: JsonArray())
    add("attachments", request.getAsJsonArray("attachments") ?: JsonArray())
    request.str("embedUrl")?.let { add("embeds", JsonArray().apply { add(embedJson(it)) }) } ?: remove("embeds")
}

/** Posting (comments, updates, private messages), editing, file upload, link previews and the user search for mentions. */
internal fun BackendStandIn.composeRoutes() {
    route("GET", "urls/meta/") { call -> json(embedJson(call.query["url"] ?: return@route error(400, "INVALID_REQUEST"))) }

    route("POST", "networks/{n}/messages/") { call ->
        val request = call.json
        val type = request.str("messageType") ?: return@route error(400, "INVALID_REQUEST")
        val to = request.str("recipientEid") ?: return@route error(400, "INVALID_REQUEST")
        if (request.str("body").isNullOrBlank() && (request.getAsJsonArray("attachments")?.size() ?: 0) == 0)
            return@route error(400, "EMPTY_MESSAGE")
        val message = JsonObject().apply {
            addProperty("eid", "m" + UUID.randomUUID().toString().take(8))
            addProperty("messageType", type)
            addProperty("author", call.userEid)
            addProperty("created", now())
            write(request)
        }
        if (type == "comment") {
            val parent = message(to)?.takeIf { canSee(it, call.userEid!!) } ?: return@route error(404, "NOT_FOUND")
            if (parent.get("commentable")?.asBoolean == false || parent.get("locked")?.asBoolean == true)
                return@route error(403, "NOT_COMMENTABLE")
            message.addProperty("parent", to)
            (parent.getAsJsonArray("comments") ?: JsonArray().also { parent.add("comments", it) }).add(message.str("eid"))
        } else if (type == "private") {
            message.addProperty("recipient", conversationFor(to, call.userEid!!) ?: return@route error(404, "NOT_FOUND"))
        } else {
            message.addProperty("recipient", to)
        }
        state.getAsJsonArray("messages").add(message)
        pushTimelineEvent("create", message)
        json(JsonObject().apply { addProperty("eid", message.str("eid")) }, 201)
    }

    // the author edits; the earlier version goes to the message's history
    route("POST", "networks/{n}/messages/{m}/") { call ->
        val message = message(call.param("m"))?.takeIf { it.str("deletedBy") == null } ?: return@route error(404, "NOT_FOUND")
        if (message.str("author") != call.userEid) return@route error(403, "FORBIDDEN")
        val earlier = JsonObject().apply {
            for (key in listOf("body", "title", "mentions")) message.get(key)?.let { add(key, it) }
            addProperty("created", message.str("edited") ?: message.str("created"))
        }
        (message.getAsJsonArray("history") ?: JsonArray().also { message.add("history", it) }).add(earlier)
        message.write(call.json)
        message.addProperty("edited", now())
        pushTimelineEvent("update", message)
        ok()
    }

    route("POST", "networks/{n}/files/") { call ->
        val boundary = call.request.getHeader("Content-Type")?.substringAfter("boundary=", "")?.trim('"')
            ?: return@route error(400, "INVALID_REQUEST")
        var file: Pair<String?, ByteArray>? = null
        MultipartReader(Buffer().write(call.request.body.readByteArray()), boundary).use { reader ->
            while (true) {
                val part = reader.nextPart() ?: break
                val disposition = part.headers["Content-Disposition"].orEmpty()
                if ("name=\"file\"" in disposition) file = part.headers["Content-Type"] to part.body.readByteArray()
            }
        }
        val (mimeType, bytes) = file ?: return@route error(400, "NO_FILE")
        val eid = "f" + UUID.randomUUID().toString().take(8)
        val url = call.request.requestUrl!!.newBuilder().encodedPath("/networks/${call.param("n")}/files/$eid/content").query(null).build()
        val json = JsonObject().apply {
            addProperty("eid", eid)
            addProperty("messageType", "file")
            add("file", JsonObject().apply {
                val filename = call.request.getHeader("X-File-Name") ?: eid
                addProperty("filename", filename)
                addProperty("extension", filename.substringAfterLast('.', ""))
                addProperty("mimeType", mimeType ?: "application/octet-stream")
                addProperty("size", bytes.size)
                addProperty("fileUrl", url.toString())
                add("displayUrls", JsonObject().apply { addProperty("timelinePreviewLarge", url.toString()) })
            })
        }
        uploads().add(eid, json)
        contents[eid] = bytes
        json(JsonObject().apply { addProperty("eid", eid) }, 201)
    }
    route("GET", "networks/{n}/files/{f}/content", open = true) { call ->
        val json = fileJson(call.param("f")) ?: return@route error(404, "NOT_FOUND")
        val bytes = contents.getValue(call.param("f"))
        MockResponse().setHeader("Content-Type", json.getAsJsonObject("file").str("mimeType")!!).setBody(Buffer().write(bytes))
    }

    // users whose name contains `q`, by name, paged by offset and limit
    route("GET", "networks/{n}/users/") { call ->
        val q = call.query["q"].orEmpty()
        val page = users().filter { it.str("fullName").orEmpty().contains(q, ignoreCase = true) }
            .sortedBy { it.str("fullName") }
            .drop(call.query["offset"]?.toInt() ?: 0).take(call.query["limit"]?.toInt() ?: 20)
        json(JsonObject().apply {
            add("_embedded", JsonObject().apply { add("users", JsonArray().apply { page.forEach { add(userJson(it.str("eid")!!)) } }) })
        })
    }
}
