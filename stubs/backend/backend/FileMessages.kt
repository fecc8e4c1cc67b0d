// Backend stand-in: a file as the API hands it out by eid, a "file" message with its `file` part: an uploaded file,
// or a featured file with the address of its content.
package backend

import com.google.gson.JsonObject

fun BackendStandIn.fileMessageJson(eid: String, call: BackendStandIn.Call): JsonObject? {
    fileJson(eid)?.let { return it }
    val file = state.getAsJsonObject("featured").entrySet().flatMap { it.value.asJsonObject.getAsJsonArray("files")?.objects().orEmpty() }
        .firstOrNull { it.str("eid") == eid } ?: return null
    val url = call.request.requestUrl!!.newBuilder().encodedPath("/networks/${call.param("n")}/spotlight/files/$eid").query(null).build()
    return JsonObject().apply {
        addProperty("eid", eid)
        addProperty("messageType", "file")
        add("file", JsonObject().apply {
            addProperty("filename", file.str("filename"))
            addProperty("extension", file.str("filename")!!.substringAfterLast('.', ""))
            addProperty("mimeType", file.str("mimeType"))
            add("size", file.get("size"))
            addProperty("fileUrl", url.toString())
        })
    }
}
