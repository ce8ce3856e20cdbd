// Stand-in of the app's REST backend for tests and local runs: plain stand-ins of the trip
// generator and the link parsers, computing their answers from the input, and multipart reading.
package stubs

import java.net.URI
import java.net.URLDecoder
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * Derives every answer from its input with regexes, building kotlinx.serialization JSON objects.
 * generateTrip takes the first digit or number word in the prompt as the day count, keeps the
 * remaining longer non-stop words as topics, and rotates topics and fixed area names across two
 * slots per day. parseUrl accepts only http(s) links with a host, then takes a label from path
 * segments after place, biz or search, from query keys, or from the last path segment.
 * parseContent starts from parseUrl's result and overrides it with the page's title and meta tags.
 * Multipart splits a body on its boundary bytes and returns each part's bytes after the blank line
 * ending its headers.
 */
internal object StubText {
    private val numbers = listOf("one", "two", "three", "four", "five", "six", "seven", "eight", "nine", "ten")
    private val stopWords = setOf(
        "days", "day", "trip", "trips", "tour", "with", "and", "the", "for", "from", "into", "that", "this", "some",
        "want", "like", "would", "please", "plan", "make", "week", "weekend", "about", "around", "near", "lots", "much",
    )
    private val parts = listOf("Morning", "Afternoon")
    private val areas = listOf("Old Town", "Riverside", "Market Quarter", "Hilltop", "Park District", "Harbour", "Station Quarter")

    /** A TripBasic draft: as many days as the prompt names (default 3, at most 14), places named from its words. */
    fun generateTrip(city: JsonObject, query: String): JsonObject {
        val words = Regex("[\\p{L}\\p{N}']+").findAll(query.lowercase()).map { it.value }.toList()
        val days = words.firstNotNullOfOrNull { w -> w.toIntOrNull() ?: (numbers.indexOf(w) + 1).takeIf { it > 0 } }?.coerceIn(1, 14) ?: 3
        val cityName = city.str("display")
        val topics = words.filter { it.length > 3 && it.toIntOrNull() == null && it !in numbers && it !in stopWords && !it.equals(cityName, true) }
            .distinct().ifEmpty { listOf("sights", "food") }
        return buildJsonObject {
            put("id", -1)
            put("name", "$days ${if (days == 1) "day" else "days"} of ${topics.take(2).joinToString(" and ")} in $cityName")
            put("cities", JsonArray(listOf(city)))
            put("days", JsonArray((1..days).map { d ->
                buildJsonObject {
                    put("id", -1); put("trip_id", -1); put("day_of", d)
                    put("places", JsonArray(parts.mapIndexed { k, part ->
                        val n = 2 * (d - 1) + k
                        val topic = topics[n % topics.size]
                        val area = areas[n % areas.size]
                        buildJsonObject {
                            put("id", -1); put("label", "${topic.cap()} around the $area"); put("url", "")
                            put("description", "Day $d, ${part.lowercase()}: $topic in the $area of $cityName.")
                        }
                    }))
                    put("travel_time", JsonNull)
                }
            }))
            put("description", "A $days-day plan for $cityName" + if (query.isBlank()) "." else ", drafted from \"${query.trim()}\".")
            put("private", false)
            put("shared_with", JsonNull)
            put("photos", JsonArray(emptyList()))
        }
    }

    /** ParsedURLData from the link alone: the place's name from its path or query; url "" and error 1 when it is no web link. */
    fun parseUrl(url: String): JsonObject {
        val uri = runCatching { URI(url.trim()) }.getOrNull()
        val host = uri?.host?.removePrefix("www.")
        if (uri == null || host.isNullOrEmpty() || uri.scheme !in setOf("http", "https")) return parsed("", "", "", "", 1)
        val site = when {
            host.startsWith("google.") || host.endsWith("goo.gl") -> "Google Maps"
            host.startsWith("yelp.") -> "Yelp"
            else -> host
        }
        val label = labelOf(uri) ?: host
        val at = Regex("@(-?\\d+\\.\\d+),(-?\\d+\\.\\d+)").find(uri.rawPath ?: "")
        val description = "$label on $site" + (at?.let { " (${it.groupValues[1]}, ${it.groupValues[2]})" } ?: "")
        return parsed(url.trim(), "$label · $site", description, site, 0)
    }

    /** ParsedURLData from a downloaded page: its <title>, meta description and og:site_name. */
    fun parseContent(url: String, content: String): JsonObject {
        val fromUrl = parseUrl(url)
        if (fromUrl.str("url").isEmpty()) return fromUrl
        val meta = Regex("<meta\\s[^>]*>", RegexOption.IGNORE_CASE).findAll(content).associate { m ->
            fun attr(name: String) = Regex("$name\\s*=\\s*[\"']([^\"']*)[\"']", RegexOption.IGNORE_CASE).find(m.value)?.groupValues?.get(1)
            (attr("name") ?: attr("property") ?: "").lowercase() to (attr("content") ?: "")
        }
        val title = Regex("<title[^>]*>(.*?)</title>", setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL)).find(content)?.groupValues?.get(1)
            ?.let(::unescape)?.takeIf { it.isNotEmpty() } ?: meta["og:title"]?.let(::unescape)?.takeIf { it.isNotEmpty() }
        return parsed(
            url.trim(),
            title ?: fromUrl.str("title"),
            (meta["description"] ?: meta["og:description"])?.let(::unescape) ?: fromUrl.str("description"),
            meta["og:site_name"]?.let(::unescape) ?: fromUrl.str("site_name"),
            0,
        )
    }

    private fun labelOf(uri: URI): String? {
        val segments = (uri.rawPath ?: "").split('/').filter { it.isNotEmpty() }.map { URLDecoder.decode(it, Charsets.UTF_8) }
        val query = (uri.rawQuery ?: "").split('&').mapNotNull { p -> p.split('=', limit = 2).takeIf { it.size == 2 } }
            .associate { (k, v) -> k to URLDecoder.decode(v, Charsets.UTF_8) }
        val raw = listOf("place", "biz", "search").firstNotNullOfOrNull { key -> segments.indexOf(key).takeIf { it >= 0 }?.let { segments.getOrNull(it + 1) } }
            ?: listOf("q", "query", "find_desc").firstNotNullOfOrNull { query[it] }
            ?: segments.lastOrNull { !it.startsWith("@") && !it.startsWith("data=") && it != "maps" }
        return raw?.replace(Regex("[-_+]+"), " ")?.trim()?.split(Regex("\\s+"))?.joinToString(" ") { it.cap() }?.takeIf { it.isNotEmpty() }
    }

    private fun parsed(url: String, title: String, description: String, site: String, error: Int) = buildJsonObject {
        put("url", url); put("title", title); put("description", description); put("site_name", site); put("error", error)
    }

    private fun unescape(s: String) = s.replace("&amp;", "&").replace("&quot;", "\"").replace("&#39;", "'").replace("&#x27;", "'")
        .replace("&lt;", "<").replace("&gt;", ">").replace("&nbsp;", " ").replace(Regex("\\s+"), " ").trim()

    private fun String.cap() = replaceFirstChar { it.uppercase() }
}

/** Reads the contents of a multipart/form-data body's parts. */
internal object Multipart {
    fun parts(body: ByteArray, contentType: String): List<ByteArray> {
        val boundary = Regex("boundary=\"?([^\";]+)\"?").find(contentType)?.groupValues?.get(1) ?: return emptyList()
        val delimiter = "--$boundary".toByteArray()
        val result = mutableListOf<ByteArray>()
        var start = indexOf(body, delimiter, 0)
        while (start >= 0) {
            val from = start + delimiter.size
            if (body.size >= from + 2 && body[from] == '-'.code.toByte() && body[from + 1] == '-'.code.toByte()) break
            val end = indexOf(body, delimiter, from)
            if (end < 0) break
            val part = body.copyOfRange(from + 2, end - 2)          // drop the CRLF after the delimiter and before the next
            val split = indexOf(part, "\r\n\r\n".toByteArray(), 0)
            if (split >= 0) result += part.copyOfRange(split + 4, part.size)
            start = end
        }
        return result
    }

    private fun indexOf(data: ByteArray, pattern: ByteArray, from: Int): Int {
        outer@ for (i in from..data.size - pattern.size) {
            for (j in pattern.indices) if (data[i + j] != pattern[j]) continue@outer
            return i
        }
        return -1
    }
}
