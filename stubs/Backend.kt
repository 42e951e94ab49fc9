// Local stand-in for the app's backend server, used by the tests and the start example.
// It is NOT the real server: a small HTTP server on 127.0.0.1 that answers the routes the app
// calls, computing every answer from in-memory state seeded from stubs/backend.json.
package com.brasaren.stubs

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URI
import java.net.URLDecoder
import java.security.MessageDigest
import java.security.SecureRandom
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.concurrent.Executors

// ---- State: plain classes, field names are the keys of backend.json ----

class User(
    var id: Long = 0, var name: String = "", var email: String = "", var password: String = "",
    var themeMode: String? = null, var permissions: MutableList<String> = mutableListOf()
)

class Telephely(var id: Long = 0, var telephelykod: String = "", var telephelynev: String = "")

class Doboz(var egyediAzonosito: String = "", var telephelyId: Long = 0)

class Cikk(
    var cikkszam: String = "", var cikknev: String = "", var gyartoiCikkszam: String? = null,
    var kartonKod: String? = null, var ean: String? = null
)

class LeltarTetel(var helykod: String? = null, var cikkszam: String = "", var keszlet: Int = 0, var szamolt: Int = 0)

class Leltar(
    var id: Long = 0, var datum: String? = null, var ceg: String? = null, var raktar: String? = null,
    var helykodos: Boolean = false, var megjegyzes: String? = null, var allapot: Int = 1,
    var helykodok: MutableList<String> = mutableListOf(), var rows: MutableList<LeltarTetel> = mutableListOf()
)

class UtolsoLeltar(var mennyiseg: Double = 0.0, var datum: String = "", var felhasznalo: String? = null, var megjegyzes: String? = null)

class Kellekanyag(
    var id: Long = 0, var megnevezes: String = "", var minkeszlet: Int = 0, var meEgyseg: String = "db",
    var utolsoLeltar: UtolsoLeltar? = null
)

class Notification(
    var id: Int = 0, var status: String = "uj", var priority: String? = null, var title: String? = null,
    var message: String = "", var isClosable: Boolean = true, var createdAt: String = ""
)

class TimeSlot(var id: Long = 0, var startTime: String = "", var endTime: String = "", var date: String? = null)

class Booking(
    var id: Long = 0, var company: String? = null, var contactName: String? = null, var contactPhone: String? = null,
    var arrivalTime: String? = null, var departureTime: String? = null, var gateNumber: String? = null,
    var palletCount: Int? = null, var purpose: String? = null, var purposeDetails: String? = null,
    var licensePlate: String? = null, var status: String = "pending", var notes: String? = null,
    var timeSlot: TimeSlot = TimeSlot()
)

class Config(var connect: Int = 10, var read: Int = 20, var write: Int = 20, var call: Int = 40, var inactivityMinutes: Int = 15)

class Release(
    var versionName: String = "", var versionCode: Int = 0, var generatedAt: String? = null,
    var minSupportedVersionCode: Int? = null, var apkContent: String = "",
    var publishedChecksum: String? = null, var failDownload: Boolean = false
)

class DeviceToken(
    var token: String = "", var platform: String = "android", var userId: Long? = null, var deviceId: String? = null,
    var appVersion: String? = null, var deviceModel: String? = null, var osVersion: String? = null,
    var locale: String? = null, var registeredAt: String = "", var lastSeenAt: String = ""
)

class State(
    var users: MutableList<User> = mutableListOf(),
    var telephelyek: MutableList<Telephely> = mutableListOf(),
    var dobozok: MutableList<Doboz> = mutableListOf(),
    var cikkek: MutableList<Cikk> = mutableListOf(),
    var leltarak: MutableList<Leltar> = mutableListOf(),
    var kellekanyagok: MutableList<Kellekanyag> = mutableListOf(),
    var notifications: MutableList<Notification> = mutableListOf(),
    var bookings: MutableList<Booking> = mutableListOf(),
    var appEnabled: Boolean = true,
    var disabledMessage: String = "Az alkalmazás átmenetileg nem érhető el.",
    var config: Config = Config(),
    var release: Release? = null,
    var refuseJsonLogin: Boolean = false,
    var tokens: MutableMap<String, Long> = mutableMapOf(),
    var deviceTokens: MutableMap<String, DeviceToken> = mutableMapOf()
)

// ---- HTTP plumbing ----

private class Resp(val code: Int, val body: Any?, val bytes: ByteArray? = null, val type: String = JSON_TYPE)

private class BadRequest(msg: String) : Exception(msg)

private class Req(
    val method: String, val route: String, val query: Map<String, String>,
    val body: JsonObject, val form: Boolean, val token: String?
) {
    fun str(k: String): String? = body.get(k)?.takeIf { it.isJsonPrimitive }?.asString

    fun num(k: String): Number? = runCatching {
        val p = body.get(k).asJsonPrimitive
        if (p.isNumber) p.asBigDecimal else p.asString.trim().toBigDecimal()
    }.getOrNull()
}

private const val JSON_TYPE = "application/json; charset=utf-8"
private const val APK_TYPE = "application/vnd.android.package-archive"

private fun fail(msg: String?): Map<String, Any?> = mapOf("ok" to false, "error" to msg)

private fun decode(s: String): String = URLDecoder.decode(s, Charsets.UTF_8)

private fun parseForm(raw: String?): Map<String, String> =
    raw.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
        decode(it.substringBefore('=')) to decode(if ('=' in it) it.substringAfter('=') else "")
    }

object Backend {
    /** Port of the base URL the app under test is pointed at. */
    val port: Int by lazy {
        val uri = URI(System.getProperty("brasaren.baseUrl", "http://127.0.0.1:18080/"))
        if (uri.port > 0) uri.port else if (uri.scheme == "https") 443 else 80
    }

    /** Mutable in-memory state. All request handling and these methods lock on [Backend] itself. */
    lateinit var state: State

    private var server: HttpServer? = null
    private val out = GsonBuilder().serializeNulls().disableHtmlEscaping().create()
    private val random = SecureRandom()
    private val minute = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
    private val second = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")

    private val leltarLabels = mapOf(1 to "Előkészítés", 2 to "Nyitott", 3 to "Tételfelvétel alatt", 4 to "Lezárt")
    private val bookingLabels = mapOf(
        "pending" to "Várakozik", "confirmed" to "Visszaigazolva", "in_progress" to "Folyamatban",
        "completed" to "Teljesítve", "no_show" to "Nem jelent meg", "cancelled" to "Lemondva"
    )
    private val months = listOf(
        "január", "február", "március", "április", "május", "június",
        "július", "augusztus", "szeptember", "október", "november", "december"
    )
    private val days = listOf("hétfő", "kedd", "szerda", "csütörtök", "péntek", "szombat", "vasárnap")

    /** Binds 127.0.0.1:[port] once per JVM; later calls do nothing. */
    @Synchronized
    fun start() {
        if (server != null) return
        reset()
        val s = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0)
        s.executor = Executors.newFixedThreadPool(4) { r -> Thread(r, "brasaren-stub").apply { isDaemon = true } }
        s.createContext("/") { ex -> handle(ex) }
        s.start()
        server = s
    }

    /** Reloads the whole state (tokens included) from the seed file. */
    @Synchronized
    fun reset() {
        val file = File(System.getProperty("brasaren.stubData", "stubs/backend.json"))
        val s = Gson().fromJson(file.readText(Charsets.UTF_8), State::class.java)
        val today = LocalDate.now().toString()
        s.bookings.forEach { if (it.timeSlot.date.isNullOrBlank()) it.timeSlot.date = today }
        state = s
    }

    /** Creates and stores a valid bearer token for [userId]. */
    @Synchronized
    fun issueToken(userId: Long): String {
        if (!::state.isInitialized) reset()
        val bytes = ByteArray(24).also { random.nextBytes(it) }
        val token = bytes.joinToString("") { "%02x".format(it) }
        state.tokens[token] = userId
        return token
    }

    private fun handle(ex: HttpExchange) {
        val resp = try {
            val req = parse(ex)
            synchronized(this) { route(req) }
        } catch (e: BadRequest) {
            Resp(400, fail(e.message))
        } catch (e: Exception) {
            Resp(500, fail(e.toString()))
        }
        try {
            val bytes = resp.bytes ?: out.toJson(resp.body).toByteArray(Charsets.UTF_8)
            ex.responseHeaders.set("Content-Type", resp.type)
            ex.sendResponseHeaders(resp.code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            if (bytes.isNotEmpty()) ex.responseBody.write(bytes)
        } finally {
            ex.close()
        }
    }

    private fun parse(ex: HttpExchange): Req {
        val query = parseForm(ex.requestURI.rawQuery)
        val path = ex.requestURI.path
        val route = when {
            path.endsWith("/api-proxy-simple.php") -> query["path"].orEmpty().trim().trim('/')
            path.endsWith("/app-status.php") -> "app-status.php"
            path.endsWith("/api/app/config") -> "api/app/config"
            path.endsWith("/api/health") -> "api/health"
            else -> "<$path>"
        }
        val text = ex.requestBody.readBytes().toString(Charsets.UTF_8)
        val form = ex.requestHeaders.getFirst("Content-Type").orEmpty()
            .contains("application/x-www-form-urlencoded", ignoreCase = true)
        val body = when {
            form -> JsonObject().apply { parseForm(text).forEach { (k, v) -> add(k, JsonPrimitive(v)) } }
            text.isBlank() -> JsonObject()
            else -> runCatching { JsonParser.parseString(text).asJsonObject }.getOrElse { throw BadRequest("Hibás JSON kérés") }
        }
        val auth = ex.requestHeaders.getFirst("Authorization").orEmpty().trim()
        val token = if (auth.startsWith("Bearer ", ignoreCase = true)) auth.substring(7).trim() else null
        return Req(ex.requestMethod.uppercase(), route, query, body, form, token)
    }

    private fun route(q: Req): Resp {
        val r = q.route
        val s = r.split('/')
        val user = q.token?.let { state.tokens[it] }?.let { id -> state.users.find { it.id == id } }
        fun wrap(x: Any?) = x as? Resp ?: Resp(200, x)
        fun open(vararg methods: String, f: () -> Any?): Resp =
            if (q.method in methods) wrap(f()) else Resp(405, fail("Method not allowed"))
        fun auth(vararg methods: String, f: (User) -> Any?): Resp =
            if (user == null) Resp(401, fail("Unauthorized")) else open(*methods) { f(user) }

        return when {
            r == "auth/login" -> open("POST") { login(q) }
            r == "auth/logout" -> open("POST") { q.token?.let { state.tokens.remove(it) }; mapOf("ok" to true) }
            r == "health" || r == "api/health" -> open("GET", "POST") { mapOf("ok" to true) }
            r == "app-status.php" -> open("GET") { appStatus() }
            r == "api/app/config" -> open("GET") { appConfig() }
            r == "app/latest" -> open("GET") { latest() }
            r == "android/apk" -> open("GET") { apk() }
            r == "device-tokens/register" -> open("POST") { registerDevice(q, user) }
            r == "device-tokens/unregister" -> open("POST") {
                if (state.deviceTokens.remove(q.str("token")?.trim().orEmpty()) != null) mapOf("ok" to true)
                else fail("Ismeretlen eszköz token")
            }
            r == "device-tokens/touch" -> open("POST") { touchDevice(q) }
            r == "user/me" -> auth("GET") { u -> mapOf("id" to u.id, "name" to u.name, "email" to u.email) }
            r == "user/permissions" -> auth("GET") { u -> mapOf("ok" to true, "permissions" to u.permissions) }
            r == "telephelyek" -> auth("GET") {
                mapOf("ok" to true, "telephelyek" to state.telephelyek.map {
                    mapOf("id" to it.id, "telephelykod" to it.telephelykod, "telephelynev" to it.telephelynev)
                })
            }
            r == "dobozok/reassign" -> auth("POST") { reassign(q) }
            r == "leltarak" -> auth("GET") { mapOf("ok" to true, "rows" to state.leltarak.map(::leltarRow)) }
            s.size == 3 && s[0] == "leltarak" && s[2] == "items" -> auth("GET", "POST") { leltarItems(q, s[1]) }
            s.size == 4 && s[0] == "leltarak" && s[2] == "items" && s[3] == "check" -> auth("GET") { checkItem(q, s[1]) }
            r == "cikk-lookup" || r.startsWith("cikk-lookup/") -> auth("GET") { lookup(r.removePrefix("cikk-lookup").removePrefix("/")) }
            r == "kellekanyagok" -> auth("GET") {
                mapOf("ok" to true, "data" to state.kellekanyagok.map(::supplyJson), "error" to null)
            }
            r == "kellekanyagok/leltar" -> auth("POST") { u -> supplyCount(q, u) }
            r == "notifications" -> auth("GET") { notifications(q) }
            r == "notifications/unread-count" -> auth("GET") { mapOf("count" to state.notifications.count { it.status == "uj" }) }
            s.size == 3 && s[0] == "notifications" && s[2] == "close" -> auth("POST") { closeNotification(s[1]) }
            r == "timeportal/bookings/today" -> auth("GET") { bookings(q) }
            s.size == 4 && s[0] == "timeportal" && s[1] == "bookings" && s[3] == "status" -> auth("POST") { bookingStatus(q, s[2]) }
            else -> Resp(404, fail("Ismeretlen végpont: $r"))
        }
    }

    // ---- auth, status, config, update ----

    private fun login(q: Req): Any {
        if (!q.form && state.refuseJsonLogin) return Resp(415, fail("Unsupported Media Type"))
        val id = q.str("identifier")?.trim().orEmpty()
        val pw = q.str("password").orEmpty()
        val u = state.users.find { it.email.equals(id, ignoreCase = true) || it.id.toString() == id }
        if (id.isEmpty() || u == null || u.password != pw) return Resp(401, mapOf("error" to "Hibás azonosító vagy jelszó"))
        return mapOf(
            "token" to issueToken(u.id),
            "user" to mapOf("id" to u.id, "name" to u.name, "email" to u.email, "theme_mode" to u.themeMode)
        )
    }

    private fun appStatus() = mapOf(
        "enabled" to state.appEnabled,
        "message" to if (state.appEnabled) "OK" else state.disabledMessage,
        "latest_version" to state.release?.versionName,
        "update_url" to null
    )

    private fun appConfig() = state.config.let {
        mapOf(
            "timeouts" to mapOf("connect" to it.connect, "read" to it.read, "write" to it.write, "call" to it.call),
            "session" to mapOf("inactivity_minutes" to it.inactivityMinutes)
        )
    }

    private fun sha256(bytes: ByteArray) =
        MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }

    private fun latest(): Any {
        val rel = state.release ?: return mapOf(
            "ok" to true, "exists" to false, "versionName" to null, "versionCode" to null, "generatedAt" to null,
            "download_api_url" to null, "checksum_sha256" to null, "minSupportedVersionCode" to null
        )
        return mapOf(
            "ok" to true, "exists" to true, "versionName" to rel.versionName, "versionCode" to rel.versionCode,
            "generatedAt" to rel.generatedAt, "download_api_url" to "api-proxy-simple.php?path=android/apk",
            "checksum_sha256" to (rel.publishedChecksum ?: sha256(rel.apkContent.toByteArray(Charsets.UTF_8))),
            "minSupportedVersionCode" to rel.minSupportedVersionCode
        )
    }

    private fun apk(): Resp {
        val rel = state.release ?: return Resp(404, fail("Nincs elérhető kiadás"))
        if (rel.failDownload) return Resp(500, fail("A letöltés nem sikerült"))
        return Resp(200, null, rel.apkContent.toByteArray(Charsets.UTF_8), APK_TYPE)
    }

    // ---- device tokens ----

    private fun now() = LocalDateTime.now().format(second)

    private fun registerDevice(q: Req, user: User?): Any {
        val t = q.str("token")?.trim().orEmpty()
        if (t.isEmpty()) return fail("Hiányzó token")
        val d = state.deviceTokens.getOrPut(t) { DeviceToken(token = t, registeredAt = now()) }
        d.platform = q.str("platform") ?: d.platform
        d.userId = user?.id ?: d.userId
        d.deviceId = q.str("device_id") ?: d.deviceId
        d.appVersion = q.str("app_version") ?: d.appVersion
        d.deviceModel = q.str("device_model") ?: d.deviceModel
        d.osVersion = q.str("os_version") ?: d.osVersion
        d.locale = q.str("locale") ?: d.locale
        d.lastSeenAt = now()
        return mapOf("ok" to true)
    }

    private fun touchDevice(q: Req): Any {
        val d = state.deviceTokens[q.str("token")?.trim().orEmpty()] ?: return fail("Ismeretlen eszköz token")
        d.appVersion = q.str("app_version") ?: d.appVersion
        d.lastSeenAt = now()
        return mapOf("ok" to true)
    }

    // ---- boxes ----

    private fun reassign(q: Req): Any {
        val siteId = q.num("cel_telephely_id")?.toLong()
        val site = state.telephelyek.find { it.id == siteId } ?: return fail("Ismeretlen céltelephely")
        val azon = q.str("egyedi_azonosito")?.trim().orEmpty()
        val box = state.dobozok.find { azon.isNotEmpty() && it.egyediAzonosito.trim().equals(azon, ignoreCase = true) }
            ?: return fail("Ismeretlen doboz: $azon")
        if (box.telephelyId == site.id) return mapOf("ok" to false, "warning" to "A doboz már ezen a telephelyen van: ${site.telephelynev}")
        box.telephelyId = site.id
        return mapOf("ok" to true)
    }

    // ---- inventories ----

    private fun leltarRow(l: Leltar) = mapOf(
        "id" to l.id, "datum" to l.datum, "ceg" to l.ceg, "raktar" to l.raktar, "helykodos" to l.helykodos,
        "megjegyzes" to l.megjegyzes, "allapot" to l.allapot, "allapot_label" to leltarLabels[l.allapot],
        "haladas" to if (l.rows.isEmpty()) 0 else l.rows.count { it.szamolt > 0 } * 100 / l.rows.size
    )

    private fun findLeltar(id: String) = id.toLongOrNull()?.let { n -> state.leltarak.find { it.id == n } }

    private fun leltarItems(q: Req, idStr: String): Any {
        val l = findLeltar(idStr) ?: return Resp(404, fail("Ismeretlen leltár: $idStr"))
        if (q.method == "GET") return mapOf(
            "ok" to true,
            "leltar" to mapOf("id" to l.id, "helykodos" to l.helykodos, "allapot" to l.allapot),
            "rows" to l.rows.map { mapOf("helykod" to it.helykod, "cikkszam" to it.cikkszam, "keszlet" to it.keszlet, "szamolt" to it.szamolt) }
        )
        if (l.allapot != 3) return Resp(423, fail("A leltár nem tételfelvétel alatt áll, tétel nem rögzíthető"))
        val c = q.str("cikkszam")?.trim().orEmpty()
        val cikk = state.cikkek.find { c.isNotEmpty() && it.cikkszam.equals(c, ignoreCase = true) }
            ?: return Resp(422, fail("Ismeretlen cikkszám: $c"))
        val h = q.str("helykod")?.trim()?.takeIf { it.isNotEmpty() }
        val helykod = h?.let { l.helykodok.find { it.equals(h, ignoreCase = true) } ?: return Resp(422, fail("A helykód nem tartozik a leltárhoz: $h")) }
        if (l.helykodos && helykod == null) return Resp(422, fail("Helykódos leltárnál a helykód kötelező"))
        val n = q.num("szamolt")?.toInt() ?: return Resp(422, fail("Hiányzó vagy hibás számolt mennyiség"))
        val row = l.rows.find { it.cikkszam.equals(cikk.cikkszam, ignoreCase = true) && it.helykod.equals(helykod, ignoreCase = true) }
        if (row != null) row.szamolt += n else l.rows += LeltarTetel(helykod, cikk.cikkszam, 0, n)
        return mapOf("ok" to true)
    }

    private fun checkItem(q: Req, idStr: String): Any {
        val l = findLeltar(idStr) ?: return Resp(404, fail("Ismeretlen leltár: $idStr"))
        val c = q.query["cikkszam"]?.trim().orEmpty()
        val h = q.query["helykod"]?.trim()?.takeIf { it.isNotEmpty() }
        if (c.isEmpty()) {
            val known = h != null && l.helykodok.any { it.equals(h, ignoreCase = true) }
            return mapOf("ok" to known, "exists" to false, "szamolt" to 0)
        }
        val sum = l.rows.filter { it.cikkszam.equals(c, ignoreCase = true) && (h == null || it.helykod.equals(h, ignoreCase = true)) }
            .sumOf { it.szamolt }
        return mapOf("ok" to true, "exists" to (sum > 0), "szamolt" to sum)
    }

    private fun lookup(raw: String): Any {
        val code = raw.trim()
        val kinds = listOf<Pair<String, (Cikk) -> String?>>(
            "cikkszam" to { it.cikkszam }, "gyartoicikkszam" to { it.gyartoiCikkszam },
            "kartonkod" to { it.kartonKod }, "eankod" to { it.ean }
        )
        if (code.isNotEmpty()) for ((type, field) in kinds) {
            val hit = state.cikkek.find { field(it)?.trim().equals(code, ignoreCase = true) }
            if (hit != null) return mapOf("ok" to true, "cikknev" to hit.cikknev, "cikkszam" to hit.cikkszam, "match_type" to type)
        }
        return mapOf("ok" to false, "cikknev" to null, "cikkszam" to null, "match_type" to null)
    }

    // ---- supplies ----

    private fun supplyJson(k: Kellekanyag): Map<String, Any?> {
        val last = k.utolsoLeltar
        return mapOf(
            "id" to k.id, "megnevezes" to k.megnevezes, "minkeszlet" to k.minkeszlet, "me_egyseg" to k.meEgyseg,
            "utolso_leltar" to last?.let {
                mapOf("mennyiseg" to it.mennyiseg, "datum" to it.datum, "felhasznalo" to it.felhasznalo, "megjegyzes" to it.megjegyzes)
            },
            "allapot_szin" to when {
                last == null -> "#9E9E9E"
                last.mennyiseg < k.minkeszlet -> "#F44336"
                else -> "#4CAF50"
            }
        )
    }

    private fun supplyCount(q: Req, u: User): Any {
        fun invalid(field: String, msg: String) = Resp(422, mapOf(
            "ok" to false, "message" to null, "data" to null, "error" to msg, "validation_errors" to mapOf(field to listOf(msg))
        ))
        val id = q.num("kellekanyag_id")?.toLong()
        val k = state.kellekanyagok.find { it.id == id } ?: return invalid("kellekanyag_id", "Ismeretlen kellékanyag")
        val qty = q.num("mennyiseg")?.toDouble() ?: return invalid("mennyiseg", "A mennyiség megadása kötelező")
        if (qty < 0 || qty.isNaN()) return invalid("mennyiseg", "A mennyiség nem lehet negatív")
        k.utolsoLeltar = UtolsoLeltar(qty, LocalDateTime.now().format(minute), u.name, q.str("megjegyzes"))
        return mapOf("ok" to true, "message" to "Leltár rögzítve", "data" to supplyJson(k), "error" to null, "validation_errors" to null)
    }

    // ---- notifications ----

    private fun notifications(q: Req): Any {
        val page = q.query["page"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        val per = q.query["per"]?.toIntOrNull()?.coerceIn(1, 100) ?: 20
        val status = q.query["status"]?.trim()?.takeIf { it.isNotEmpty() }
        val priority = q.query["priority"]?.trim()?.takeIf { it.isNotEmpty() }
        val all = state.notifications
            .filter { (status == null || it.status == status) && (priority == null || it.priority == priority) }
            .sortedWith(compareByDescending<Notification> { it.createdAt }.thenByDescending { it.id })
        val from = ((page - 1).toLong() * per).coerceAtMost(all.size.toLong()).toInt()
        val data = all.subList(from, minOf(all.size, from + per)).map {
            mapOf(
                "id" to it.id, "status" to it.status, "priority" to it.priority, "title" to it.title,
                "message" to it.message, "is_closable" to it.isClosable, "created_at" to it.createdAt
            )
        }
        return mapOf("data" to data, "page" to page, "per" to per, "total" to all.size, "has_more" to (from + data.size < all.size))
    }

    private fun closeNotification(idStr: String): Any {
        val n = idStr.toIntOrNull()?.let { id -> state.notifications.find { it.id == id } }
            ?: return fail("Ismeretlen értesítés: $idStr")
        if (!n.isClosable) return fail("Ez az értesítés nem zárható le")
        n.status = "lezart"
        return mapOf("ok" to true)
    }

    // ---- time portal ----

    private fun hungarianDate(d: LocalDate) = "${d.year}. ${months[d.monthValue - 1]} ${d.dayOfMonth}., ${days[d.dayOfWeek.value - 1]}"

    private fun bookings(q: Req): Any {
        val raw = q.query["date"]?.trim()?.takeIf { it.isNotEmpty() }
        val date = if (raw == null) LocalDate.now() else runCatching { LocalDate.parse(raw) }.getOrNull()
            ?: return Resp(400, mapOf("success" to false, "error" to "Érvénytelen dátum: $raw"))
        val rows = state.bookings.filter { it.timeSlot.date == date.toString() }
            .sortedWith(compareBy<Booking> { it.timeSlot.startTime }.thenBy { it.id })
            .map { b ->
                mapOf(
                    "id" to b.id, "company" to b.company, "contact_name" to b.contactName, "contact_phone" to b.contactPhone,
                    "arrival_time" to b.arrivalTime, "departure_time" to b.departureTime, "gate_number" to b.gateNumber,
                    "pallet_count" to b.palletCount, "purpose" to b.purpose, "purpose_details" to b.purposeDetails,
                    "license_plate" to b.licensePlate, "status" to b.status, "status_label" to (bookingLabels[b.status] ?: b.status),
                    "notes" to b.notes,
                    "time_slot" to b.timeSlot.let {
                        mapOf("id" to it.id, "start_time" to it.startTime, "end_time" to it.endTime, "date" to it.date)
                    }
                )
            }
        return mapOf("success" to true, "date" to date.toString(), "date_formatted" to hungarianDate(date), "bookings" to rows, "count" to rows.size)
    }

    private fun bookingStatus(q: Req, idStr: String): Any {
        fun err(msg: String) = mapOf("success" to false, "message" to null, "booking" to null, "error" to msg)
        val b = idStr.toLongOrNull()?.let { id -> state.bookings.find { it.id == id } } ?: return err("Ismeretlen foglalás: $idStr")
        val status = q.str("status")?.trim().orEmpty()
        val label = bookingLabels[status] ?: return err("Ismeretlen státusz: $status")
        b.status = status
        return mapOf(
            "success" to true, "message" to "Státusz frissítve",
            "booking" to mapOf("id" to b.id, "status" to b.status, "status_label" to label), "error" to null
        )
    }
}
