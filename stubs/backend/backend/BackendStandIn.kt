// Stand-in for the company social-network server that the app talks to, which can't be had here: a small
// local HTTP server (OkHttp's MockWebServer) with in-memory state seeded from stubs/backend/seed.json, so that
// what the app changes (likes, votes, comments, pins, joins …) really changes what later calls return.
// The sign-in (OAuth token) endpoint accepts the seeded users' passwords and refuses others; push
// registration and machine translation are plain stand-ins.
// start() points the app at it through the system property "vallelix.server".
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.vallelix.settle
import com.vallelix.trackAppWork
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.io.File
import java.net.URLDecoder
import java.util.UUID

class BackendStandIn(seedFile: File = File("stubs/backend/seed.json")) {

    /** One incoming call: path parameters, query, form or JSON body, and the signed-in user. */
    class Call(val request: RecordedRequest, val path: Map<String, String>, val query: Map<String, String>, val userEid: String?) {
        val bodyText: String by lazy { request.body.readUtf8() }
        val form: Map<String, String> by lazy { parseQuery(bodyText) }
        val json: JsonObject by lazy { JsonParser.parseString(bodyText.ifEmpty { "{}" }).asJsonObject }
        fun param(name: String) = path.getValue(name)
    }

    private class Route(val method: String, val regex: Regex, val names: List<String>, val open: Boolean,
                        val handler: BackendStandIn.(Call) -> MockResponse)

    val state: JsonObject = JsonParser.parseString(seedFile.readText()).asJsonObject
    private val tokens = mutableMapOf<String, String>()
    private val routes = mutableListOf<Route>()
    private val server = MockWebServer()

    init {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = synchronized(this@BackendStandIn) { handle(request) }
        }
        authRoutes()
        networkRoutes()
        messageRoutes()
        actionRoutes()
        readRoutes()
        recipientRoutes()
        eventRoutes()
        pollRoutes()
        translationRoutes()
        targetRoutes()
        commentRoutes()
        composeRoutes()
        recipientListRoutes()
        featuredRoutes()
        groupRoutes()
        composingRoutes()
        chatRoutes()
        moreRoutes()
        groupNotificationRoutes()
        taskRoutes()
        liveRoutes()
    }

    fun start(): BackendStandIn {
        trackAppWork()
        server.start()
        System.setProperty(SERVER_PROPERTY, server.url("/").toString())
        return this
    }

    /** Stops once the app has had the answers to what it asked, so that none is cut off or reaches the next test. */
    fun shutdown() {
        settle()
        System.clearProperty(SERVER_PROPERTY)
        server.shutdown()
    }

    /** Registers a route; `{name}` in the pattern is a path parameter. Routes need a token unless `open`. */
    fun route(method: String, pattern: String, open: Boolean = false, handler: BackendStandIn.(Call) -> MockResponse) {
        val names = Regex("\\{(\\w+)}").findAll(pattern).map { it.groupValues[1] }.toList()
        val regex = Regex("/?" + pattern.trim('/').split(Regex("\\{\\w+}")).joinToString("([^/]+)") { Regex.escape(it) } + "/?")
        routes += Route(method, regex, names, open, handler)
    }

    /** Puts a route before all others, so that a test can have the server answer a call its own way (an error, say). */
    fun override(method: String, pattern: String, handler: BackendStandIn.(Call) -> MockResponse) {
        route(method, pattern, handler = handler)
        routes.add(0, routes.removeLast())
    }

    private fun handle(request: RecordedRequest): MockResponse {
        val target = request.path ?: "/"
        val path = target.substringBefore('?')
        val query = parseQuery(target.substringAfter('?', ""))
        val route = routes.firstOrNull { it.method == request.method && it.regex.matches(path) } ?: return error(404, "NOT_FOUND")
        val user = request.getHeader("Authorization")?.removePrefix("Bearer ")?.let { tokens[it] }
        if (!route.open && user == null) return error(401, "UNAUTHORIZED")
        val values = route.regex.matchEntire(path)!!.groupValues.drop(1).map { URLDecoder.decode(it, "UTF-8") }
        return route.handler(this, Call(request, route.names.zip(values).toMap(), query, user))
    }

    private fun authRoutes() {
        // OAuth password grant
        route("POST", "oauth/token", open = true) { call ->
            val user = users().firstOrNull {
                it.str("username").equals(call.form["username"], ignoreCase = true) && it.str("password") == call.form["password"]
            } ?: return@route error(400, "INVALID_GRANT")
            val token = UUID.randomUUID().toString()
            tokens[token] = user.str("eid")!!
            json(JsonObject().apply {
                addProperty("access_token", token)
                addProperty("token_type", "bearer")
                addProperty("expires_in", 3600)
                addProperty("refresh_token", UUID.randomUUID().toString())
            })
        }
        route("POST", "password/forgot", open = true) { call ->
            val email = call.json.str("email")
            if (users().any { it.str("primaryEmail").equals(email, ignoreCase = true) }) ok()
            else error(404, "UNKNOWN_EMAIL_ADDRESS")
        }
    }

    fun users(): List<JsonObject> = state.getAsJsonArray("users").map { it.asJsonObject }

    fun json(body: JsonElement, code: Int = 200): MockResponse =
        MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(body.toString())

    fun ok(): MockResponse = MockResponse().setResponseCode(204)

    fun error(code: Int, errorCode: String): MockResponse =
        json(JsonObject().apply { addProperty("code", errorCode); addProperty("message", errorCode) }, code)

    companion object {
        const val SERVER_PROPERTY = "vallelix.server"

        fun parseQuery(text: String): Map<String, String> = text.split('&').filter { it.isNotEmpty() }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }
    }
}

fun JsonObject.str(name: String): String? = get(name)?.takeUnless { it is JsonNull }?.asString

fun JsonArray.objects(): List<JsonObject> = map { it.asJsonObject }
