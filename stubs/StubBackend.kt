// Stand-in of the app's REST backend for tests and local runs: the in-memory state and the
// endpoints of network/APIService.kt, answering with the JSON shapes of com.zaldarex.wings.
package stubs

import java.time.Instant
import java.util.UUID
import kotlin.random.Random
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

internal class HttpError(val status: Int, message: String) : Exception(message)

internal class Reply(val json: JsonElement, val status: Int = 200, val cookie: String? = null)

/** One request as the endpoints see it: the body and the signed-in user, if any. */
internal class Call(val body: ByteArray, val contentType: String?, val user: User?, val token: String?) {
    private val raw get() = String(body, Charsets.UTF_8)
    val json: JsonElement get() = try { Json.parseToJsonElement(raw) } catch (e: Exception) { throw HttpError(400, "body is not JSON") }
    val obj: JsonObject get() = json as? JsonObject ?: throw HttpError(400, "body is not a JSON object")
    /** A String body comes as a JSON string literal; raw text is taken as it is. */
    val text: String get() = ((runCatching { Json.parseToJsonElement(raw) }.getOrNull() as? JsonPrimitive)?.content ?: raw).trim()
    fun signedIn(): User = user ?: throw HttpError(401, "not signed in")
}

internal class User(
    val id: Int, var name: String, var username: String, var email: String, var password: String,
    var link: String, var bio: String, var confirmed: Boolean, val created: Instant, var active: Instant,
)

internal class PlaceRec(val id: Int, val label: String, val url: String, val description: String)
internal class DayRec(val id: Int, val dayOf: Int, val places: List<PlaceRec>, val travelTime: JsonElement)
internal class Trip(
    val id: Int, val ownerId: Int, var name: String = "", var description: String = "", var private: Boolean = false,
    var cities: List<JsonObject> = emptyList(), var days: List<DayRec> = emptyList(), var sharedWith: JsonElement = JsonNull,
    var photos: List<Int> = emptyList(), val created: Instant = Instant.now(), var updated: Instant = created,
)

internal class Backend(seed: JsonObject, private val send: (Mail) -> Unit) {
    private val users = linkedMapOf<Int, User>()
    private val trips = linkedMapOf<Int, Trip>()
    private val cities: List<JsonObject>
    private val follows = mutableSetOf<Pair<Int, Int>>()          // follower to followee
    private val votes = mutableMapOf<Int, MutableMap<Int, Boolean>>() // trip id to (user id to up)
    private val sessions = mutableMapOf<String, Int>()
    private val confirmations = mutableMapOf<String, Int>()        // uuid to user id
    private val resetCodes = mutableMapOf<String, String>()        // lower-case e-mail to code
    private val images = mutableMapOf<Int, ByteArray>()
    private var nextUser = 1; private var nextTrip = 1; private var nextDay = 1; private var nextPlace = 1; private var nextImage = 1

    init {
        for (u in seed.arr("users")) {
            val o = u.jsonObject
            val created = Instant.parse(o.str("time_created"))
            users[o.int("id")] = User(o.int("id"), o.str("name"), o.str("username"), o.str("email"), o.str("password"),
                o.str("link"), o.str("bio"), o.bool("confirmed"), created, created)
        }
        cities = seed.arr("cities").map { city(it.jsonObject) }
        for (f in seed.arr("follows")) follows += f.jsonObject.int("follower") to f.jsonObject.int("followee")
        for (t in seed.arr("trips")) {
            val o = t.jsonObject
            val trip = Trip(o.int("id"), o.int("user_id"), o.str("name"), o.str("description"), o.bool("private"),
                o.arr("city_ids").map { id -> cities.first { it.int("id") == id.jsonPrimitive.int } },
                created = Instant.parse(o.str("time_created")), updated = Instant.parse(o.str("last_updated")))
            trip.days = o.arr("days").mapIndexed { i, d ->
                DayRec(nextDay++, i + 1, d.jsonObject.arr("places").map { p ->
                    val po = p.jsonObject
                    PlaceRec(nextPlace++, po.str("label"), po.str("url"), po.str("description"))
                }, JsonNull)
            }
            trips[trip.id] = trip
            users[trip.ownerId]?.let { if (trip.updated > it.active) it.active = trip.updated }
        }
        for (v in seed.arr("votes")) v.jsonObject.let { votes.getOrPut(it.int("trip_id")) { mutableMapOf() }[it.int("user_id")] = it.bool("up") }
        nextUser = (users.keys.maxOrNull() ?: 0) + 1
        nextTrip = (trips.keys.maxOrNull() ?: 0) + 1
    }

    fun userOf(token: String?): User? = token?.let { sessions[it] }?.let { users[it] }

    fun image(id: Int): ByteArray? = images[id]

    // ---- routing ---------------------------------------------------------------------------

    private class Route(val method: String, pattern: String, val run: (Call, List<String>) -> Reply) {
        val regex = Regex(pattern.replace(Regex("\\{\\w+}"), "([^/]+)"))
    }

    private val routes = listOf(
        Route("GET", "v2/whoami") { c, _ -> Reply(c.user?.let { userObj(it, it) } ?: signedOutUser()) },
        Route("POST", "login") { c, _ -> login(c) },
        Route("GET", "logout") { c, _ -> c.token?.let { sessions.remove(it) }; Reply(JsonPrimitive(true), cookie = CLEAR_COOKIE) },
        Route("POST", "email_unique") { c, _ -> c.text.let { e -> Reply(JsonPrimitive(e.contains('@') && byEmail(e) == null)) } },
        Route("POST", "username_unique") { c, _ -> c.text.let { n -> Reply(JsonPrimitive(n.isNotBlank() && byUsername(n) == null)) } },
        Route("POST", "v2/user") { c, _ -> register(c) },
        Route("POST", "confirm/email") { c, _ -> confirm(c) },
        Route("POST", "reset/send_email") { c, _ -> sendResetCode(c.text) },
        Route("POST", "reset/verify_code") { c, _ -> Reply(JsonPrimitive(codeMatches(c.obj))) },
        Route("POST", "reset/password") { c, _ -> resetPassword(c.obj) },
        Route("GET", "v2/user/{id}") { c, p -> Reply(userObj(userById(p[0]), c.user)) },
        Route("GET", "v3/user/{username}") { c, p -> Reply(userObj(byUsername(p[0]) ?: throw HttpError(404, "no such user"), c.user)) },
        Route("POST", "v2/user/{id}") { c, p -> editUser(c, userById(p[0])) },
        Route("POST", "del/v2/user/{id}") { c, p -> deleteUser(c, userById(p[0])) },
        Route("POST", "users/search") { c, _ -> searchUsers(c) },
        Route("GET", "users/active") { c, _ -> Reply(JsonArray(users.values.sortedByDescending { it.active }.take(LIST).map { userObj(it, c.user) })) },
        Route("GET", "users/new") { c, _ -> Reply(JsonArray(users.values.sortedByDescending { it.created }.take(LIST).map { userObj(it, c.user) })) },
        Route("POST", "follow_user") { c, _ -> follow(c, true) },
        Route("POST", "remove_relation") { c, _ -> follow(c, false) },
        Route("POST", "get_relation") { c, _ -> Reply(JsonPrimitive(relation(c))) },
        Route("GET", "v2/sample_trips") { _, _ -> Reply(JsonArray(publicTrips().take(PAGE).map(::tripObj))) },
        Route("POST", "fetch_more_trips") { c, _ -> fetchMore(c) },
        Route("GET", "v2/trip/{id}") { c, p -> Reply(tripObj(visibleTrip(c, p[0]))) },
        Route("POST", "v2/trip") { c, _ -> createTrip(c) },
        Route("POST", "v2/trip/{id}") { c, p -> editTrip(c, ownTrip(c, p[0])) },
        Route("POST", "del/v2/trip/{id}") { c, p -> ownTrip(c, p[0]).let { trips.remove(it.id); votes.remove(it.id); Reply(JsonPrimitive(true)) } },
        Route("POST", "trip/search") { c, _ -> searchTrips(c) },
        Route("POST", "upvote_trip") { c, _ -> vote(c, true) },
        Route("POST", "downvote_trip") { c, _ -> vote(c, false) },
        Route("POST", "unvote_trip") { c, _ -> vote(c, null) },
        Route("POST", "get_votes") { c, _ -> getVotes(c) },
        Route("POST", "image_upload") { c, _ -> upload(c) },
        Route("POST", "cities") { c, _ -> c.text.let { q -> Reply(JsonArray(if (q.isBlank()) emptyList() else cities.filter { it.str("display").contains(q, true) }.sortedBy { !it.str("display").startsWith(q, true) }.take(LIST))) } },
        Route("POST", "generate_trip") { c, _ -> Reply(StubText.generateTrip(city(c.obj.obj("city")), c.obj.str("query"))) },
        Route("POST", "parseURL") { c, _ -> Reply(StubText.parseUrl(c.text)) },
        Route("POST", "parseContent") { c, _ -> Reply(StubText.parseContent(c.obj.str("url"), c.obj.str("content"))) },
    )

    fun handle(method: String, path: String, call: Call): Reply {
        val route = routes.firstNotNullOfOrNull { r -> r.regex.matchEntire(path)?.takeIf { r.method == method }?.let { r to it.groupValues.drop(1) } }
            ?: throw HttpError(404, "no endpoint $method $path")
        return route.first.run(call, route.second)
    }

    // ---- accounts --------------------------------------------------------------------------

    private fun byEmail(email: String) = users.values.firstOrNull { it.email.equals(email.trim(), true) }
    private fun byUsername(name: String) = users.values.firstOrNull { it.username.equals(name.trim(), true) }
    private fun userById(id: String) = id.toIntOrNull()?.let { users[it] } ?: throw HttpError(404, "no such user")

    private fun signIn(u: User, body: JsonElement): Reply {
        val token = UUID.randomUUID().toString()
        sessions[token] = u.id
        u.active = Instant.now()
        return Reply(body, cookie = "$COOKIE=$token; Path=/; HttpOnly")
    }

    private fun login(c: Call): Reply {
        val o = c.obj
        val u = byEmail(o.str("email"))?.takeIf { it.password == o.str("password") } ?: throw HttpError(401, "incorrect email or password")
        return signIn(u, userObj(u, u))
    }

    private fun register(c: Call): Reply {
        val o = c.obj
        val (name, username, email, password) = listOf("name", "username", "email", "password").map { o.str(it).trim() }
        if (name.isEmpty() || username.isEmpty() || password.isEmpty() || !email.contains('@')) throw HttpError(400, "missing fields")
        if (byEmail(email) != null || byUsername(username) != null) throw HttpError(409, "e-mail or username taken")
        val now = Instant.now()
        val u = User(nextUser++, name, username, email, password, "", o.str("bio"), false, now, now)
        users[u.id] = u
        val uuid = UUID.randomUUID().toString()
        confirmations[uuid] = u.id
        send(Mail(email, "Confirm your e-mail", "Hi $name,\n\nconfirm your e-mail address by opening this link:\n$CONFIRM_LINK$uuid\n"))
        return signIn(u, buildJsonObject { put("error", 0); put("user", userObj(u, u)) })
    }

    /** Stays true for a link already used: the app may ask again for the same link. */
    private fun confirm(c: Call): Reply {
        val o = c.obj
        val u = confirmations[o.str("uuid")]?.let { users[it] }?.takeIf { it.id == o.int("userid") } ?: return Reply(JsonPrimitive(false))
        u.confirmed = true
        return Reply(JsonPrimitive(true))
    }

    private fun sendResetCode(email: String): Reply {
        val u = byEmail(email) ?: return Reply(JsonPrimitive(false))
        val code = "%08d".format(Random.nextInt(100_000_000))
        resetCodes[u.email.lowercase()] = code
        send(Mail(u.email, "Your password reset code", "Hi ${u.name},\n\nyour password reset code is $code\n"))
        return Reply(JsonPrimitive(true))
    }

    private fun codeMatches(o: JsonObject) = resetCodes[o.str("email").trim().lowercase()]?.let { it == o.str("code").trim() } ?: false

    private fun resetPassword(o: JsonObject): Reply {
        if (!codeMatches(o) || o.str("password").isEmpty()) return Reply(JsonPrimitive(false))
        val u = byEmail(o.str("email"))!!
        u.password = o.str("password")
        resetCodes.remove(u.email.lowercase())
        return Reply(JsonPrimitive(true))
    }

    private fun own(c: Call, u: User): User = c.signedIn().also { if (it.id != u.id) throw HttpError(403, "not your account") }

    private fun editUser(c: Call, u: User): Reply {
        own(c, u)
        val o = c.obj
        val username = o.str("username").trim()
        if (username.isEmpty() || o.str("name").isBlank()) throw HttpError(400, "name and username are needed")
        if (byUsername(username)?.let { it.id != u.id } == true) throw HttpError(409, "username taken")
        u.name = o.str("name").trim(); u.username = username; u.link = o.str("link").trim(); u.bio = o.str("bio")
        return Reply(userObj(u, u))
    }

    private fun deleteUser(c: Call, u: User): Reply {
        own(c, u)
        users.remove(u.id)
        trips.values.removeAll { it.ownerId == u.id }
        follows.removeAll { it.first == u.id || it.second == u.id }
        votes.values.forEach { it.remove(u.id) }
        sessions.values.removeAll { it == u.id }
        return Reply(JsonPrimitive(true), cookie = CLEAR_COOKIE)
    }

    private fun searchUsers(c: Call): Reply {
        val q = c.text
        val found = if (q.isBlank()) emptyList() else users.values.filter { it.name.contains(q, true) || it.username.contains(q, true) }
        return Reply(JsonArray(found.take(LIST).map { userObj(it, c.user) }))
    }

    /** The user a follow call names: the body is a UserBasic, only its id is used. */
    private fun target(c: Call) = users[c.obj.int("id")] ?: throw HttpError(404, "no such user")

    private fun follow(c: Call, on: Boolean): Reply {
        val me = c.signedIn()
        val other = target(c)
        if (other.id == me.id) throw HttpError(400, "cannot follow yourself")
        if (on) follows += me.id to other.id else follows -= me.id to other.id
        return Reply(JsonPrimitive(true))
    }

    /** UserRelation codes: 0 NONE, 1 FOLLOWED (the signed-in user follows them), 2 BLOCKED (never set here). */
    private fun relation(c: Call): Int = c.user?.let { me -> if (me.id to target(c).id in follows) 1 else 0 } ?: 0

    // ---- trips -----------------------------------------------------------------------------

    private fun newestFirst(list: Collection<Trip>) = list.sortedWith(compareByDescending<Trip> { it.created }.thenByDescending { it.id })
    private fun publicTrips() = newestFirst(trips.values.filter { !it.private })
    private fun visible(t: Trip, viewer: User?) = !t.private || t.ownerId == viewer?.id

    private fun visibleTrip(c: Call, id: String): Trip {
        val t = id.toIntOrNull()?.let { trips[it] } ?: throw HttpError(404, "no such trip")
        if (!visible(t, c.user)) throw HttpError(403, "private trip")
        return t
    }

    private fun ownTrip(c: Call, id: String): Trip {
        val me = c.signedIn()
        return visibleTrip(c, id).also { if (it.ownerId != me.id) throw HttpError(403, "not your trip") }
    }

    private fun fetchMore(c: Call): Reply {
        val known = c.json.jsonArray.map { it.jsonPrimitive.int }.toSet()
        return Reply(JsonArray(publicTrips().filter { it.id !in known }.take(PAGE).map(::tripObj)))
    }

    private fun createTrip(c: Call): Reply {
        val me = c.signedIn()
        val t = Trip(nextTrip++, me.id)
        apply(t, c.obj)
        trips[t.id] = t
        me.active = t.updated
        return Reply(tripObj(t))
    }

    private fun editTrip(c: Call, t: Trip): Reply {
        apply(t, c.obj.obj("details"))
        t.updated = Instant.now()
        users[t.ownerId]?.active = t.updated
        return Reply(tripObj(t))
    }

    /** Takes a TripBasic's fields; days and places keep their ids when they are this trip's, else get new ones. */
    private fun apply(t: Trip, o: JsonObject) {
        val dayIds = t.days.map { it.id }.toSet()
        val placeIds = t.days.flatMap { d -> d.places.map { it.id } }.toSet()
        t.name = o.str("name").trim(); t.description = o.str("description"); t.private = o.bool("private")
        t.cities = o.arr("cities").map { city(it.jsonObject) }
        t.days = o.arr("days").mapIndexed { i, d ->
            val day = d.jsonObject
            DayRec(day.int("id").takeIf { it in dayIds } ?: nextDay++, i + 1, day.arr("places").map { p ->
                val po = p.jsonObject
                PlaceRec(po.int("id").takeIf { it in placeIds } ?: nextPlace++, po.str("label"), po.str("url"), po.str("description"))
            }, day["travel_time"] ?: JsonNull)
        }
        t.sharedWith = o["shared_with"] ?: JsonNull
        t.photos = o.arr("photos").map { it.jsonPrimitive.int }
    }

    private fun searchTrips(c: Call): Reply {
        val o = c.obj
        val q = o.str("query").trim()
        val cityIds = o.arr("cities").map { it.jsonObject.int("id") }.toSet()
        val length = o.int("length")
        if (q.isEmpty() && cityIds.isEmpty() && length <= 0) return Reply(JsonArray(emptyList()))
        val found = newestFirst(trips.values.filter { t ->
            visible(t, c.user) &&
                (cityIds.isEmpty() || t.cities.any { it.int("id") in cityIds }) &&
                (length <= 0 || t.days.size == length) &&
                (q.isEmpty() || (listOf(t.name, t.description) + t.cities.map { it.str("display") }).any { it.contains(q, true) })
        })
        return Reply(JsonArray(found.take(LIST * 2).map(::tripObj)))
    }

    // ---- votes and images ------------------------------------------------------------------

    /** The body is a TripBasic; only its id is used. up = null takes the vote back. */
    private fun vote(c: Call, up: Boolean?): Reply {
        val me = c.signedIn()
        val t = visibleTrip(c, c.obj.int("id").toString())
        val map = votes.getOrPut(t.id) { mutableMapOf() }
        if (up == null) map.remove(me.id) else map[me.id] = up
        me.active = Instant.now()
        return Reply(JsonPrimitive(true))
    }

    private fun getVotes(c: Call): Reply {
        val t = visibleTrip(c, c.obj.int("id").toString())
        val map = votes[t.id].orEmpty()
        val mine = c.user?.let { map[it.id] }
        return Reply(buildJsonObject {
            put("trip_id", t.id)
            put("userid", c.user?.id ?: -1)
            put("score", map.values.count { it } - map.values.count { !it })
            put("related", JsonArray(map.keys.sorted().map { JsonPrimitive(it) }))
            put("vote", mine ?: false)
            put("voted", mine != null)
        })
    }

    private fun upload(c: Call): Reply {
        c.signedIn()
        val parts = Multipart.parts(c.body, c.contentType ?: "")
        if (parts.isEmpty()) throw HttpError(400, "no images")
        return Reply(JsonArray(parts.map { bytes ->
            val id = nextImage++
            images[id] = bytes
            JsonPrimitive(id)
        }))
    }

    // ---- JSON of the wings classes ---------------------------------------------------------

    private fun userBasic(u: User) = buildJsonObject {
        put("id", u.id); put("name", u.name); put("username", u.username); put("link", u.link); put("bio", u.bio); put("confirmed", u.confirmed)
    }

    /** UserObj; its trips are the ones the viewer may see, newest first. */
    private fun userObj(u: User, viewer: User?) = buildJsonObject {
        put("id", u.id)
        put("details", userBasic(u))
        put("trips", JsonArray(newestFirst(trips.values.filter { it.ownerId == u.id && visible(it, viewer) }).map(::tripObj)))
        put("time_created", u.created.toString())
    }

    /** What whoami answers when nobody is signed in: the app's own placeholder user, id -1. */
    private fun signedOutUser() = buildJsonObject {
        put("id", -1)
        put("details", buildJsonObject { put("id", -1); put("name", ""); put("username", ""); put("link", ""); put("bio", ""); put("confirmed", false) })
        put("trips", JsonArray(emptyList()))
        put("time_created", Instant.EPOCH.toString())
    }

    private fun tripObj(t: Trip) = buildJsonObject {
        put("id", t.id)
        put("details", buildJsonObject {
            put("id", t.id); put("name", t.name); put("cities", JsonArray(t.cities))
            put("days", JsonArray(t.days.map { d ->
                buildJsonObject {
                    put("id", d.id); put("trip_id", t.id); put("day_of", d.dayOf)
                    put("places", JsonArray(d.places.map { p ->
                        buildJsonObject { put("id", p.id); put("label", p.label); put("url", p.url); put("description", p.description) }
                    }))
                    put("travel_time", d.travelTime)
                }
            }))
            put("description", t.description); put("private", t.private); put("shared_with", t.sharedWith)
            put("photos", JsonArray(t.photos.map { JsonPrimitive(it) }))
        })
        put("user", users[t.ownerId]?.let(::userBasic) ?: JsonNull)
        put("time_created", t.created.toString())
        put("last_updated", t.updated.toString())
    }

    companion object {
        const val COOKIE = "session"
        const val CLEAR_COOKIE = "$COOKIE=; Path=/; Max-Age=0"
        const val CONFIRM_LINK = "https://tripshare.example/confirm/email/"
        const val PAGE = 4
        const val LIST = 10
    }
}

/** A ParsedCity with exactly its three keys. */
internal fun city(o: JsonObject) = buildJsonObject { put("id", o.int("id")); put("display", o.str("display")); put("iso2", o.str("iso2")) }

internal fun JsonObject.str(key: String): String = (this[key] as? JsonPrimitive)?.takeIf { it !is JsonNull }?.content ?: throw HttpError(400, "missing $key")
internal fun JsonObject.int(key: String): Int = (this[key] as? JsonPrimitive)?.int ?: throw HttpError(400, "missing $key")
internal fun JsonObject.bool(key: String): Boolean = (this[key] as? JsonPrimitive)?.boolean ?: throw HttpError(400, "missing $key")
internal fun JsonObject.arr(key: String): JsonArray = this[key] as? JsonArray ?: throw HttpError(400, "missing $key")
internal fun JsonObject.obj(key: String): JsonObject = this[key] as? JsonObject ?: throw HttpError(400, "missing $key")
