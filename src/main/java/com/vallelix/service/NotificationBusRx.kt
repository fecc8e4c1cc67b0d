package com.vallelix.service

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.json.JSONObject
import retrofit2.Retrofit
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The app's one websocket client of the server's live updates: it subscribes channels and routes each incoming
 * event to the observers of its channel. The socket goes to "live/" on the configured server (the API's base url),
 * through the app's OkHttp client, which attaches the signed-in user's token.
 *
 * Protocol, JSON text frames:
 * - app → server: `{"subscribe": channel}`, `{"unsubscribe": channel}`
 * - server → app: `{"channel": channel, "data": {…}}`
 *
 * Channels: "timeline:<network, group or user eid>" (TimelineWatcher), "tasks:<account id>", the signed-in user's eid
 * (ListenForTaskUpdatesUseCase, data a TaskPayload), and "announcements", the platform announcements
 * (PlatformAnnouncementViewModel, data a PlatformAnnouncementPayload).
 *
 * The socket opens with the first subscription and closes when the last consumer unsubscribes; after a failure the
 * next subscription opens a new one, which subscribes every channel again.
 */
@Singleton
class NotificationBusRx @Inject constructor(private val client: OkHttpClient, private val retrofit: Retrofit) {

    /** One subscriber of a channel (e.g. "timeline:<container eid>", "tasks:<account id>", "announcements"). */
    class ChannelConsumer(val channel: String)

    private val events = PublishSubject.create<Pair<String, JSONObject>>().toSerialized()
    private val consumers = mutableListOf<ChannelConsumer>()
    private var socket: WebSocket? = null

    @Synchronized
    fun subscribe(consumer: ChannelConsumer) {
        consumers += consumer
        socket?.send(command("subscribe", consumer.channel)) ?: connect()
    }

    @Synchronized
    fun unsubscribe(consumer: ChannelConsumer) {
        if (!consumers.remove(consumer)) return
        if (consumers.none { it.channel == consumer.channel }) socket?.send(command("unsubscribe", consumer.channel))
        if (consumers.isEmpty()) {
            socket?.close(1000, null)
            socket = null
        }
    }

    /** The data of each event on the consumer's channel, from now on. */
    fun observe(consumer: ChannelConsumer): Observable<Pair<ChannelConsumer, JSONObject>> =
        events.filter { it.first == consumer.channel }.map { consumer to it.second }

    /** OkHttp keeps what is sent before the socket is open and sends it once it is. */
    private fun connect() {
        val request = Request.Builder().url(retrofit.baseUrl().resolve("live/")!!).build()
        val webSocket = client.newWebSocket(request, object : WebSocketListener() {
            override fun onMessage(webSocket: WebSocket, text: String) {
                val event = JSONObject(text)
                events.onNext(event.getString("channel") to event.getJSONObject("data"))
            }

            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) = dropped(webSocket)

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) = dropped(webSocket)
        })
        consumers.map { it.channel }.distinct().forEach { webSocket.send(command("subscribe", it)) }
        socket = webSocket
    }

    @Synchronized
    private fun dropped(webSocket: WebSocket) {
        if (socket === webSocket) socket = null
    }

    private fun command(name: String, channel: String) = JSONObject().put(name, channel).toString()
}
