// Stand-in of the app's REST backend for tests and local runs: an in-memory HTTP server on
// 127.0.0.1 that answers the endpoints of network/APIService.kt under /api/, starting from
// stubs/seed.json, and for the photo hosts: /media/{id} serves an uploaded image's bytes. E-mail
// it would send is printed to stdout and kept in `mails`.
package stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put

/** An e-mail the server "sent". */
data class Mail(val to: String, val subject: String, val body: String)

class StubServer(seed: JsonObject = loadSeed()) {
    private val sent = CopyOnWriteArrayList<Mail>()
    private val backend = Backend(seed) { mail ->
        sent += mail
        println("[stub mail] to: ${mail.to}\n[stub mail] subject: ${mail.subject}\n${mail.body.prependIndent("[stub mail] ")}")
    }
    private var server: HttpServer? = null
    private var executor: ExecutorService? = null

    /** Every e-mail sent so far, oldest first. */
    val mails: List<Mail> get() = sent.toList()

    fun lastMailTo(email: String): Mail? = sent.lastOrNull { it.to.equals(email, ignoreCase = true) }

    /** Runs on the server's thread with each request's path and body before it is answered: a test may hold a reply here. */
    @Volatile var beforeAnswer: (path: String, body: String) -> Unit = { _, _ -> }

    val port: Int get() = server?.address?.port ?: error("StubServer is not started")

    /** Where the app's paths resolve, e.g. http://127.0.0.1:8080/api/ */
    val baseUrl: String get() = "http://127.0.0.1:$port/api/"

    /** Where the photo prefixes point (the app's setting zaldarex.media): the prefix plus an image id. */
    val mediaUrl: String get() = "http://127.0.0.1:$port/media/"

    /** Binds 127.0.0.1 on [port], a free one when 0. */
    fun start(port: Int = 0): StubServer {
        check(server == null) { "StubServer is already started" }
        val pool = Executors.newCachedThreadPool { r -> Thread(r, "stub-server").apply { isDaemon = true } }
        val http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        http.createContext("/") { exchange -> try { handle(exchange) } finally { exchange.close() } }
        http.executor = pool
        // Started from a daemon thread, so its dispatcher thread is a daemon too and a test that
        // forgets stop() doesn't keep the JVM alive.
        Thread { http.start() }.apply { isDaemon = true; start(); join() }
        server = http
        executor = pool
        return this
    }

    fun stop() {
        server?.stop(0)
        executor?.shutdownNow()
        server = null
        executor = null
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val reply = try {
            val body = exchange.requestBody.readBytes()
            beforeAnswer(path, String(body, Charsets.UTF_8))
            val token = exchange.requestHeaders["Cookie"].orEmpty().firstNotNullOfOrNull(::sessionToken)
            synchronized(backend) {
                val image = Regex("/media/(\\d+)").matchEntire(path)?.groupValues?.get(1)?.toIntOrNull()?.let(backend::image)
                if (image != null && exchange.requestMethod == "GET") {
                    exchange.sendResponseHeaders(200, image.size.toLong())
                    exchange.responseBody.write(image)
                    return
                }
                if (!path.startsWith("/api/")) throw HttpError(404, "not found")
                val call = Call(body, exchange.requestHeaders.getFirst("Content-Type"), backend.userOf(token), token)
                backend.handle(exchange.requestMethod, path.removePrefix("/api/"), call)
            }
        } catch (e: HttpError) {
            failure(e.status, e.message)
        } catch (e: SerializationException) {
            failure(400, e.message)
        } catch (e: IllegalArgumentException) {
            failure(400, e.message)
        } catch (e: Exception) {
            e.printStackTrace()
            failure(500, e.toString())
        }
        reply.cookie?.let { exchange.responseHeaders.add("Set-Cookie", it) }
        val body = reply.json.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(reply.status, body.size.toLong())
        exchange.responseBody.write(body)
    }

    private fun failure(status: Int, message: String?) = Reply(buildJsonObject { put("error", message ?: "error") }, status)

    companion object {
        /** stubs/seed.json under the working directory, the project root. */
        fun loadSeed(): JsonObject = Json.parseToJsonElement(File("stubs/seed.json").readText()).jsonObject

        /**
         * The app sends each stored Set-Cookie value back unchanged as a Cookie header
         * ("session=TOKEN; Path=/; HttpOnly"), so the session is the first session= pair.
         */
        private fun sessionToken(header: String): String? =
            header.split(';').map { it.trim() }.firstOrNull { it.startsWith("${Backend.COOKIE}=") }
                ?.substringAfter('=')?.takeIf { it.isNotEmpty() }
    }
}

/** Standalone run: `StubServerKt [port]` (default 8080); prints the base URL and serves until killed. */
fun main(args: Array<String>) {
    val server = StubServer().start(args.firstOrNull()?.toInt() ?: 8080)
    Runtime.getRuntime().addShutdownHook(Thread { server.stop() })
    println("Stub backend serving at ${server.baseUrl}, photos at ${server.mediaUrl}")
    Thread.currentThread().join()
}
