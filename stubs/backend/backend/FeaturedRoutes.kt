package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import okhttp3.mockwebserver.MockResponse
import okio.Buffer

/**
 * Backend stand-in: the spotlight (featured links and files) of the network or of a group, from the seed's
 * "featured" section keyed by network or group eid, and the featured files' contents.
 */
internal fun BackendStandIn.featuredRoutes() {
    route("GET", "networks/{n}/spotlight/") { call ->
        if (call.param("n") != state.getAsJsonObject("network").str("eid")) error(404, "NOT_FOUND") else spotlight(call, call.param("n"))
    }
    route("GET", "networks/{n}/groups/{g}/spotlight/") { call ->
        if (state.getAsJsonArray("groups").objects().none { it.str("eid") == call.param("g") }) error(404, "NOT_FOUND")
        else spotlight(call, call.param("g"))
    }
    route("GET", "networks/{n}/spotlight/files/{f}") { call ->
        val file = featured().values.flatMap { it.getAsJsonArray("files")?.objects().orEmpty() }.firstOrNull { it.str("eid") == call.param("f") }
            ?: return@route error(404, "NOT_FOUND")
        // The body is the file's declared size in zero bytes, not stored content, so only its
        // length and Content-Type follow the seed's entry.
        MockResponse().setHeader("Content-Type", file.str("mimeType")!!).setBody(Buffer().write(ByteArray(file.get("size").asInt)))
    }
}

private fun BackendStandIn.featured(): Map<String, JsonObject> =
    state.getAsJsonObject("featured").entrySet().associate { it.key to it.value.asJsonObject }

/** The links, then the files, of the network or group [key]; none when nothing is featured there. */
private fun BackendStandIn.spotlight(call: BackendStandIn.Call, key: String): MockResponse {
    val entry = featured()[key]
    val links = JsonArray()
    entry?.getAsJsonArray("links")?.objects()?.forEachIndexed { i, link ->
        links.add(JsonObject().apply {
            addProperty("linkType", "link")
            addProperty("linkId", "$key-l${i + 1}")
            addProperty("title", link.str("title"))
            addProperty("value", link.str("url"))
        })
    }
    entry?.getAsJsonArray("files")?.objects()?.forEach { file ->
        val eid = file.str("eid")!!
        val url = call.request.requestUrl!!.newBuilder().encodedPath("/networks/${call.param("n")}/spotlight/files/$eid").query(null).build()
        links.add(JsonObject().apply {
            addProperty("linkType", "fileLink")
            addProperty("linkId", "$key-$eid")
            addProperty("title", file.str("title") ?: file.str("filename"))
            add("fileInfo", JsonObject().apply {
                addProperty("eid", eid)
                addProperty("originalName", file.str("filename"))
                addProperty("mimeType", file.str("mimeType"))
                addProperty("url", url.toString())
            })
            addProperty("dateModified", file.str("modified"))
        })
    }
    return json(JsonObject().apply { add("links", links) })
}
