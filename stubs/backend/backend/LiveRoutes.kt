// Backend stand-in: the live-updates websocket ("live/") of the server. The protocol is the app's
// (com.vallelix.service.NotificationBusRx): a client sends {"subscribe": channel} / {"unsubscribe": channel}, the
// server pushes {"channel": channel, "data": {...}}. Timeline channels are "timeline:<network, group or user eid>";
// their events are {"event": create|like|update|delete|pin|unpin, "message": eid, "parent": eid of a comment's parent}.
// "tasks:<user eid>" carries {"event": "completed", "completedBy": user} to the users who see the task; "announcements"
// carries platform announcements {"id", "type", "linkUrl", "messageParameters": {"date"}}, pushed by pushAnnouncement.
package backend

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse

/** An open socket of a signed-in user and the channels it subscribed. */
private class LiveClient(val backend: BackendStandIn, val userEid: String, val socket: WebSocket) {
    val channels = mutableSetOf<String>()
}

private val clients = mutableListOf<LiveClient>()

/** The channels subscribed on this stand-in's open sockets. */
fun BackendStandIn.liveChannels(): Set<String> = synchronized(this) { clients.filter { it.backend === this }.flatMap { it.channels }.toSet() }

internal fun BackendStandIn.liveRoutes() {
    route("GET", "live/") { call ->
        MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                synchronized(this@liveRoutes) { clients += LiveClient(this@liveRoutes, call.userEid!!, webSocket) }
            }

            override fun onMessage(webSocket: WebSocket, text: String) = synchronized(this@liveRoutes) {
                val command = JsonParser.parseString(text).asJsonObject
                val client = clients.first { it.socket === webSocket }
                command.str("subscribe")?.let { client.channels += it }
                command.str("unsubscribe")?.let { client.channels -= it }
                Unit
            }

            // answering the client's close lets the connection end (MockWebServer waits for it on shutdown)
            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                gone(webSocket)
                webSocket.close(code, null)
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) = gone(webSocket)
        })
    }
}

private fun BackendStandIn.gone(webSocket: WebSocket) = synchronized(this) { clients.removeAll { it.socket === webSocket }; Unit }

/**
 * Pushes a timeline event about [message] (a comment: under its parent) to the network's, the recipient's and the
 * author's timeline channels, on the sockets whose user sees the message. Private messages have no timeline.
 */
fun BackendStandIn.pushTimelineEvent(event: String, message: JsonObject) {
    val top = message.str("parent")?.let { message(it) } ?: message
    if (top.str("messageType") == "private") return
    val channels = listOfNotNull(state.getAsJsonObject("network").str("eid"), top.str("recipient"), top.str("author"))
        .map { "timeline:$it" }
    val data = JsonObject().apply {
        addProperty("event", event)
        addProperty("message", message.str("eid"))
        message.str("parent")?.let { addProperty("parent", it) }
    }
    for (client in clients.filter { it.backend === this && canSee(top, it.userEid) }) {
        for (channel in channels.filter { it in client.channels }) {
            client.socket.send(JsonObject().apply { addProperty("channel", channel); add("data", data) }.toString())
        }
    }
}

/** Pushes [data] on [channel] to the sockets that subscribed it. */
fun BackendStandIn.push(channel: String, data: JsonObject) = synchronized(this) {
    for (client in clients.filter { it.backend === this && channel in it.channels }) {
        client.socket.send(JsonObject().apply { addProperty("channel", channel); add("data", data) }.toString())
    }
}

/** A platform announcement to every signed-in app, e.g. {"id": "a1", "type": "maintenance", "messageParameters": {"date": …}}. */
fun BackendStandIn.pushAnnouncement(announcement: JsonObject) = push("announcements", announcement)
