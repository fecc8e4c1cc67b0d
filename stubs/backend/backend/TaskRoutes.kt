package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.threeten.bp.OffsetDateTime
import org.threeten.bp.ZoneOffset
import org.threeten.bp.format.DateTimeFormatter
import java.util.UUID

fun BackendStandIn.tasks(): JsonArray = state.getAsJsonArray("tasks") ?: JsonArray().also { state.add("tasks", it) }

fun BackendStandIn.task(eid: String): JsonObject? = tasks().objects().firstOrNull { it.str("eid") == eid }

private fun BackendStandIn.isMember(groupEid: String, userEid: String) =
    groups().firstOrNull { it.str("eid") == groupEid }?.getAsJsonArray("members")?.any { it.asString == userEid } == true

/** A task is the user's to do when it is assigned to them, or has no assignee and goes to them or to a group of theirs. */
private fun BackendStandIn.isAssignedTo(task: JsonObject, userEid: String): Boolean {
    val assignee = task.str("assignee")
    val recipient = task.str("recipient")!!
    return assignee == userEid || assignee == null && (recipient == userEid || isMember(recipient, userEid))
}

/** The task in the API's message shape: status "ongoing" or "completed", assignee and completer embedded. */
private fun BackendStandIn.taskJson(task: JsonObject): JsonObject = JsonObject().apply {
    for (key in listOf("eid", "title", "created", "status")) task.get(key)?.let { add(key, it) }
    addProperty("messageType", "task")
    addProperty("type", "task")
    add("_embedded", JsonObject().apply {
        add("author", userJson(task.str("author")!!))
        add("recipient", recipientJson(task.str("recipient")!!))
        task.str("assignee")?.let { add("assignee", userJson(it)) }
        task.str("completedBy")?.let { add("completedBy", userJson(it)) }
    })
}

/** Tells the users who see the task (its author and those it is assigned to) that [userEid] completed it. */
private fun BackendStandIn.pushTaskCompleted(task: JsonObject, userEid: String) {
    val data = JsonObject().apply { addProperty("event", "completed"); add("completedBy", userJson(userEid)) }
    for (user in users().map { it.str("eid")!! }.filter { isAssignedTo(task, it) || task.str("author") == it }) {
        push("tasks:$user", data)
    }
}

/** Tasks: the user's own (by assignee), those they gave others (by author), status changes and creation. */
internal fun BackendStandIn.taskRoutes() {
    route("GET", "networks/{n}/tasks/") { call ->
        val me = call.userEid!!
        val list = tasks().objects().filter { task ->
            call.query["assignee"]?.let { isAssignedTo(task, it) } ?: true &&
                call.query["author"]?.let { task.str("author") == it } ?: true &&
                call.query["exclude_recipient"]?.let { task.str("recipient") != it } ?: true &&
                (isAssignedTo(task, me) || task.str("author") == me)
        }.sortedByDescending { it.str("created") }.take(call.query["limit"]?.toInt() ?: 1000)
        json(JsonObject().apply {
            add("_embedded", JsonObject().apply { add("messages", JsonArray().apply { list.forEach { add(taskJson(it)) } }) })
        })
    }
    route("GET", "networks/{n}/tasks/{t}/") { call ->
        val task = task(call.param("t"))?.takeIf { isAssignedTo(it, call.userEid!!) || it.str("author") == call.userEid }
            ?: return@route error(404, "NOT_FOUND")
        json(taskJson(task))
    }
    for (status in listOf("ongoing", "completed")) {
        route("POST", "networks/{n}/tasks/{t}/$status") { call ->
            val task = task(call.param("t")) ?: return@route error(404, "NOT_FOUND")
            if (!isAssignedTo(task, call.userEid!!)) return@route error(403, "FORBIDDEN")
            task.addProperty("status", status)
            task.addProperty("completedBy", call.userEid.takeIf { status == "completed" })
            if (status == "completed") pushTaskCompleted(task, call.userEid)
            ok()
        }
    }
    route("POST", "networks/{n}/tasks/") { call ->
        val request = call.json
        val title = request.str("title")?.takeIf { it.isNotBlank() } ?: return@route error(400, "INVALID_REQUEST")
        val recipient = request.str("recipientEid") ?: return@route error(400, "INVALID_REQUEST")
        tasks().add(JsonObject().apply {
            addProperty("eid", "t" + UUID.randomUUID().toString().take(8))
            addProperty("title", title)
            addProperty("author", call.userEid)
            addProperty("recipient", recipient)
            addProperty("assignee", request.str("assigneeEid"))
            addProperty("status", "ongoing")
            addProperty("created", OffsetDateTime.now(ZoneOffset.UTC).withNano(0).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME))
        })
        ok()
    }
}
