package backend

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.prirolin.peats.peats.util.AesUtil
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLConnection
import java.net.URLDecoder
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.random.Random

/**
 * Stands in for the app's backend (`NetBaseUrlConstant.BASE_URL` = base + "api/"; DefaultNetApi,
 * AccountNetApi, EqNetApi, BaiduMapApi): a JDK HttpServer on 127.0.0.1 with a free port. Accounts,
 * EQs, uploads and what the app reports are kept in memory; the data the server owns comes from
 * test resource `backend/data.json` (`{files}` = this server's file URL) and its files from
 * `backend/files/`. Bodies the app encrypts are read, and answered, with the app's own AesUtil.
 * Verification codes are printed to the console (the outbox), as is every request.
 */
class BackendServer(private val codeTtlMillis: Long = 10 * 60_000L) {
    private val gson = Gson()
    private lateinit var server: HttpServer
    private lateinit var data: JsonObject
    private lateinit var files: String

    /** Last verification code sent per e-mail */
    val outbox = ConcurrentHashMap<String, String>()

    /** What the app reported (path to body): logs, error reports, feedback, unused calls */
    val received = CopyOnWriteArrayList<Pair<String, JsonObject>>()

    private val users = mutableMapOf<String, JsonObject>() // e-mail -> account
    private val passwords = mutableMapOf<String, String>() // e-mail -> the hash the app sent
    private val codes = mutableMapOf<String, Pair<String, Long>>() // e-mail -> code, time sent
    private val eqs = linkedMapOf<String, JsonObject>()
    private val orders = mutableMapOf<String, JsonObject>() // userId|bleAddress -> warranty order
    private val uploads = mutableMapOf<String, Pair<String, ByteArray>>()
    private var nextId = 1

    /** Starts on a free port; returns the base URL, `http://127.0.0.1:PORT/` */
    fun start(): String {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        val base = "http://127.0.0.1:${server.address.port}/"
        files = "${base}api/files/"
        data = JsonParser.parseString(resource("data.json")!!.decodeToString().replace("{files}", files)).asJsonObject
        server.createContext("/api/") { handle(it) }
        server.start()
        println("[backend] serving ${base}api/")
        return base
    }

    fun stop() = server.stop(0)

    /** Publishes app [version] ([versionCode]): `version/check` offers it from now on */
    fun release(version: String, versionCode: Int) = data["appVersion"].asJsonObject.run {
        addProperty("version", version); addProperty("versionCode", versionCode)
    }

    private fun resource(name: String) = javaClass.getResourceAsStream("/backend/$name")?.use { it.readBytes() }

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path.removePrefix("/api/")
        val q = ex.requestURI.rawQuery?.split("&")
            ?.associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("=", ""), "UTF-8") } ?: emptyMap()
        val raw = ex.requestBody.readBytes()
        val text = raw.decodeToString()
        val encrypted = text.isNotEmpty() && AesUtil.isAesEncryptedData(text)
        val multipart = ex.requestHeaders.getFirst("Content-Type").orEmpty().startsWith("multipart/")
        println("[backend] ${ex.requestMethod} /api/$path ${if (q.isEmpty()) "" else q} lang=${ex.requestHeaders.getFirst("lang")} ${if (multipart) "(multipart)" else if (encrypted) AesUtil.decrypt(text) else text}")
        if (path.startsWith("files/")) return file(ex, path.removePrefix("files/"))
        val reply = try {
            val body = if (multipart || text.isBlank()) JsonObject()
            else JsonParser.parseString(if (encrypted) AesUtil.decrypt(text) else text).asJsonObject
            route(path, q, body, ex, raw)
        } catch (e: Exception) {
            e.printStackTrace()
            fail(-1, e.toString())
        }
        println("[backend]   -> ${reply?.get("code") ?: "(empty)"} ${reply?.get("message") ?: ""}")
        val out = reply?.toString()?.let { if (encrypted) AesUtil.encrypt(it) else it }?.toByteArray() ?: ByteArray(0)
        ex.responseHeaders.add("Content-Type", if (encrypted) "text/plain; charset=utf-8" else "application/json; charset=utf-8")
        ex.sendResponseHeaders(200, if (out.isEmpty()) -1 else out.size.toLong())
        ex.responseBody.use { it.write(out) }
    }

    private fun file(ex: HttpExchange, name: String) {
        val (type, bytes) = uploads[name]
            ?: resource("files/$name")?.let { (URLConnection.guessContentTypeFromName(name) ?: "application/octet-stream") to it }
            ?: return ex.sendResponseHeaders(404, -1).also { ex.close() }
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(200, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun route(path: String, q: Map<String, String>, b: JsonObject, ex: HttpExchange, raw: ByteArray): JsonObject? = when (path) {
        // accounts
        "code/register" -> if (b.s("email") in users) fail(1003, "e-mail already registered") else sendCode(b.s("email"))
        "code/pwd" -> if (b.s("email") !in users) fail(1004, "e-mail not registered") else sendCode(b.s("email"))
        "account/register" -> register(b)
        "login" -> login(b)
        "account/updatePwd" -> users[b.s("username")]?.let {
            checkCode(b.s("username"), b.s("code")) ?: ok(true).also { passwords[b.s("username")] = b.s("password") }
        } ?: fail(1004, "e-mail not registered")
        "user/save" -> userById(b.s("id"))?.let { user ->
            listOf("nickName", "phone", "avatarUrl", "sex").forEach { user.add(it, b[it]) }
            ok(user)
        } ?: fail(1004, "account not found")
        "account/cancel" -> userById(q["id"].orEmpty())?.let { user ->
            users.remove(user.s("username")); passwords.remove(user.s("username"))
            eqs.values.removeIf { it.s("userId") == user.s("id") }
            ok(true)
        } ?: fail(1004, "account not found")
        "user/upload", "user/feedback/upload" -> upload(ex, raw)
        "user/feedback/save" -> ok(JsonObject().apply {
            addProperty("id", "${nextId++}"); addProperty("email", b.s("email")); addProperty("content", b.s("feedbackDesc"))
            addProperty("feedbackImage", b.s("fileIds")); addProperty("productId", b.s("productId"))
            addProperty("status", "0"); addProperty("remark", ""); addProperty("updateBy", ""); addProperty("updateTime", now())
        }).also { received += path to b }
        // data the server owns
        "ota/pairDataList" -> ok(data["supportedDevices"])
        "product/list" -> ok(data["products"])
        "ota/functionList" -> list("functionLists").filter { it.s("otaCode") == q["otaCode"] && ver(it.s("fromVersion")) <= ver(q["otaVersion"].orEmpty()) }
            .maxByOrNull { ver(it.s("fromVersion")) }
            ?.let { fl -> ok(fl.deepCopy().apply {
                addProperty("id", "${fl.s("otaCode")}-${fl.s("fromVersion")}")
                get("funcList").asJsonArray.forEachIndexed { i, f -> f.asJsonObject.apply { addProperty("id", "${s("code")}-$i"); addProperty("orderValue", i) } }
            }) } ?: fail(-1, "no function list for ${q["otaCode"]} ${q["otaVersion"]}")
        "eq/preset/list" -> ok(list("presetEqs").find { g -> g["otaCodes"].asJsonArray.any { it.asString == q["otaCode"] } }?.let { g ->
            g["eqs"].asJsonArray.mapIndexed { i, e -> e.asJsonObject.deepCopy().apply {
                listOf("fjson", "qjson", "masterGain", "bgImage").forEach { add(it, g[it]) }
                addProperty("id", "${q["otaCode"]}-${s("eqCode")}"); addProperty("otaCode", q["otaCode"]); addProperty("orderValue", i)
            } }
        } ?: emptyList<JsonObject>())
        "ota/version/check" -> firmware(b)
        "version/check" -> ok(data["appVersion"].asJsonObject.deepCopy().apply {
            val code = b["versionCode"]?.asInt ?: 0
            addProperty("upgrade", get("versionCode").asInt > code)
            addProperty("forceUpdate", code < get("minVersionCode").asInt)
        })
        "screen/getByType" -> list("guides").filter { it.s("type") == q["type"] }
            .let { g -> g.find { it.s("lang") == ex.requestHeaders.getFirst("lang") } ?: g.firstOrNull() }
            ?.let { ok(it) } ?: fail(-1, "no guide of type ${q["type"]}")
        "basic/online/mall" -> ok(data["malls"])
        "contact/getData" -> list("contacts").filter { it.s("category") == q["category"] }
            .let { c -> c.find { it.s("lang") == q["lang"] } ?: c.firstOrNull() }
            ?.let { ok(it) } ?: fail(-1, "no contact of category ${q["category"]}")
        "basic/getTermsOfUse" -> ok(data["terms"].asJsonObject.deepCopy().apply { addProperty("privacy", get("privacy").toString()) })
        "map/reverseGeocoding" -> q["location"].orEmpty().split(",").map { it.trim().toDouble() }.let { (lat, lng) ->
            ok(list("places").minBy { Math.pow(it["lat"].asDouble - lat, 2.0) + Math.pow(it["lng"].asDouble - lng, 2.0) }.s("name"))
        }
        // EQs the app saves
        "eq/save" -> saveEq(b)
        "eq/defined/list" -> eqs.values.filter {
            it.s("userId") == q["userId"] && it.s("bluetoothAddress") == q["bluetoothAddress"] && it.s("type") == q["type"]
        }.let { l -> ok(JsonObject().apply { addProperty("added", l.size < MAX_EQS); add("eqList", gson.toJsonTree(l)) }) }
        // what the app reports
        "warranty/precondition" -> ok(JsonObject().apply { addProperty("link", data["warranty"].asJsonObject.s("link")); addProperty("warranty", warrantyOffered(b)) })
        "warranty/condition" -> ok(warrantyOffered(b))
        "warranty/save" -> when {
            orders.containsKey(b.s("userId") + "|" + b.s("bleAddress")) -> fail(400, "duplicate submission")
            !warrantyOffered(b) -> fail(-1, "no extended warranty for ${b.s("firmwareCode")}")
            else -> ok(true).also { orders[b.s("userId") + "|" + b.s("bleAddress")] = b; received += path to b }
        }
        "otaRecord/save", "log/connectLog", "exception/save" -> ok(true).also { received += path to b }
        // no parameters and no result: recorded, answered with an empty body
        "log/save", "phone/bind", "product/bind", "eq/check", "user/emailExist" -> null.also { received += path to b }
        else -> when {
            path.startsWith("product/") -> ok(list("products").filter { it.s("otaCode") == path.removePrefix("product/") })
            path.startsWith("eq/remove/") -> ok(eqs.remove(path.removePrefix("eq/remove/")) != null)
            else -> fail(-1, "no such endpoint: $path")
        }
    }

    private fun sendCode(email: String): JsonObject {
        val code = "%06d".format(Random.nextInt(1_000_000))
        codes[email] = code to System.currentTimeMillis()
        outbox[email] = code
        println("[backend] outbox: verification code for $email is $code")
        return ok(email)
    }

    /** null when [code] is the one last sent to [email] and still fresh (it is then used up) */
    private fun checkCode(email: String, code: String): JsonObject? {
        val (sent, at) = codes[email] ?: return fail(1002, "wrong verification code")
        return when {
            sent != code -> fail(1002, "wrong verification code")
            System.currentTimeMillis() - at > codeTtlMillis -> fail(1001, "verification code expired")
            else -> null.also { codes.remove(email) }
        }
    }

    private fun register(b: JsonObject): JsonObject {
        val email = b.s("username")
        if (email in users) return fail(1003, "e-mail already registered")
        checkCode(email, b.s("code"))?.let { return it }
        val user = b.deepCopy().apply { remove("password"); remove("code"); addProperty("id", "${nextId++}"); addProperty("sex", 0) }
        users[email] = user
        passwords[email] = b.s("password")
        return ok(user)
    }

    private fun login(b: JsonObject): JsonObject {
        val user = users[b.s("userName")] ?: return fail(1004, "e-mail not registered")
        if (passwords[b.s("userName")] != b.s("password")) return fail(1000, "wrong password")
        if (!user.has("firstLoginTime")) user.addProperty("firstLoginTime", now())
        user.addProperty("lastLoginTime", now())
        return ok(user)
    }

    private fun userById(id: String) = users.values.find { it.s("id") == id }

    /** Stores the one part of a multipart upload; its URL serves it back */
    private fun upload(ex: HttpExchange, raw: ByteArray): JsonObject {
        val boundary = "--" + ex.requestHeaders.getFirst("Content-Type").substringAfter("boundary=")
        val text = String(raw, Charsets.ISO_8859_1) // one char per byte: indices are byte offsets
        val start = text.indexOf("\r\n\r\n") + 4
        val headers = text.substring(0, start)
        val bytes = raw.copyOfRange(start, text.indexOf("\r\n$boundary", start))
        val originalName = Regex("filename=\"([^\"]*)\"").find(headers)?.groupValues?.get(1) ?: "file"
        val type = Regex("Content-Type: *(.+)\r\n", RegexOption.IGNORE_CASE).find(headers)?.groupValues?.get(1) ?: "application/octet-stream"
        val name = "upload-${nextId++}-$originalName"
        uploads[name] = type to bytes
        return ok(JsonObject().apply {
            addProperty("contentType", type); addProperty("link", files + name); addProperty("name", name)
            addProperty("originalName", originalName); addProperty("putTime", now()); addProperty("size", bytes.size)
            addProperty("md5", MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) })
        })
    }

    /** The newest firmware for the headset's OTA code; upgrade when it is newer than the headset's */
    private fun firmware(b: JsonObject): JsonObject {
        val current = b.s("otaVersion")
        val fw = list("firmwares").filter { it.s("otaCode") == b.s("otaCode") }.maxByOrNull { ver(it.s("otaVersion")) }
            ?: return ok(JsonObject().apply {
                addProperty("otaCode", b.s("otaCode")); addProperty("otaVersion", current); addProperty("upgrade", false); addProperty("otaDescribe", "[]")
            })
        val ossFiles = fw["files"].asJsonArray.map { f ->
            JsonObject().apply { addProperty("ossUrl", files + f.asString); addProperty("otaSize", resource("files/${f.asString}")?.size ?: 0) }
        }
        return ok(fw.deepCopy().apply {
            remove("files")
            addProperty("id", list("firmwares").indexOf(fw) + 1)
            addProperty("upgrade", ver(fw.s("otaVersion")) > ver(current))
            addProperty("otaDescribe", fw["otaDescribe"].toString())
            add("ossFileList", gson.toJsonTree(ossFiles))
        })
    }

    private fun saveEq(b: JsonObject): JsonObject {
        val id = b.s("id").ifEmpty { "eq-${nextId++}" }
        val old = eqs[id]
        // A device keeps one adaptive EQ (type 0): a new hearing-test result replaces the last one
        if (old == null && b.s("type") == "0") eqs.values.removeIf { it.s("userId") == b.s("userId") && it.s("bluetoothAddress") == b.s("bluetoothAddress") && it.s("type") == "0" }
        if (old == null && eqs.values.count { it.s("userId") == b.s("userId") && it.s("bluetoothAddress") == b.s("bluetoothAddress") && it.s("type") == b.s("type") } >= MAX_EQS)
            return fail(-1, "at most $MAX_EQS EQs of one kind per device")
        val eq = b.deepCopy().apply {
            addProperty("id", id); addProperty("type", b.s("type").toInt()); addProperty("masterGain", b.s("masterGain"))
            addProperty("lable", ""); addProperty("orderValue", old?.get("orderValue")?.asInt ?: nextId++)
        }
        eqs[id] = eq
        return ok(eq)
    }

    private fun warrantyOffered(b: JsonObject) = data["warranty"].asJsonObject["otaCodes"].asJsonArray.any { it.asString == b.s("firmwareCode") } &&
        !orders.containsKey(b.s("userId") + "|" + b.s("bleAddress"))

    private fun list(key: String) = data[key].asJsonArray.map { it.asJsonObject }

    private fun ok(value: Any?) = envelope(200, "success", value)

    private fun fail(code: Int, message: String) = envelope(code, message, null)

    /** The app's BaseResponse */
    private fun envelope(code: Int, message: String, value: Any?) = JsonObject().apply {
        add("data", gson.toJsonTree(value)); addProperty("code", code); addProperty("message", message); addProperty("success", code == 200)
    }

    private fun JsonObject.s(key: String): String = get(key)?.takeUnless { it.isJsonNull }?.asString ?: ""

    /** Comparable form of a version such as "v1.2.10" */
    private fun ver(v: String) = v.split('.').joinToString(".") { it.filter(Char::isDigit).padStart(6, '0') }

    private fun now() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())

    private companion object {
        const val MAX_EQS = 10
    }
}
