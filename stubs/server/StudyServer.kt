// Stand-in for the study server the app calls (Api's base URL): JDK HttpServer + Gson, every answer worked out from data kept in memory.
package stubs.server

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.UUID
import java.util.concurrent.Executors
import javax.imageio.ImageIO

class StudyServer private constructor(port: Int, private val catalog: Catalog) {

    // 数据文件 catalog.json 的结构
    class Course(val id: String, val titls: String, val desc: String, val tag: String, var learncount: Long,
                 val imageurl: String, val courseCoverUrl: String, val price: String, val qrCodeUrl: String)
    class AdCourse(val id: String, val splashADUrl: String, val webUrl: String)
    class Age(val key: String, val name: String)
    class WxPay(val appid: String, val partnerid: String, val key: String)
    class Catalog(val courses: List<Course>, val freecourses: List<String>, val adcourse: AdCourse, val ages: List<Age>,
                  val bought: Map<String, List<String>>, val wxpay: WxPay)

    private class User(val id: String, val phone: String) {
        val collect = LinkedHashSet<String>()
        var age: String? = null
    }
    private class Code(val code: String, val time: Long)
    private class Order(val prepayId: String, val uid: String, val courseId: String, var paid: Boolean = false)
    private class Refusal(msg: String) : Exception(msg)
    private class NotFound : Exception()

    private val http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    private val pool = Executors.newFixedThreadPool(4) { r -> Thread(r, "study-server").apply { isDaemon = true } }
    private val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()
    private val random = SecureRandom()
    private val users = LinkedHashMap<String, User>()   // 按 id
    private val codes = HashMap<String, Code>()         // 按手机号, 未使用的验证码
    private val lastCodes = HashMap<String, String>()   // 按手机号, 最后发出的验证码
    private val orders = LinkedHashMap<String, Order>() // 按 prepayid
    private var orderCount = 0

    val baseUrl = "http://127.0.0.1:${http.address.port}/"

    /** 最后创建的订单的 prepayid (测试用) */
    @get:Synchronized
    var lastPrepayId: String? = null
        private set

    init {
        http.executor = pool
        http.createContext("/") { ex -> handle(ex) }
        http.start()
    }

    fun stop() {
        http.stop(0)
        pool.shutdownNow()
    }

    /** 测试用: 唯一能把订单标为已支付的方式 */
    @Synchronized
    fun markPaid(prepayId: String) {
        val order = orders[prepayId] ?: throw IllegalArgumentException("no order $prepayId")
        if (!order.paid) {
            order.paid = true
            course(order.courseId).learncount++
        }
    }

    /** 测试用: 最后发给该手机号的验证码 (短信网关不重建, 验证码只写进日志) */
    @Synchronized
    fun lastCode(phone: String): String? = lastCodes[phone]

    /** 测试用: 用户 (UserInfo.id) 选择的年龄 key */
    @Synchronized
    fun ageOf(uid: String): String? = users[uid]?.age

    private fun handle(ex: HttpExchange) {
        try {
            val path = ex.requestURI.path
            val get = ex.requestMethod == "GET"
            when {
                get && path.matches(Regex("/img/[\\w.-]+\\.png")) -> send(ex, 200, "image/png", png(path))
                get && path.startsWith("/web/course/") -> send(ex, 200, "text/html; charset=utf-8", page(path.substringAfterLast('/')))
                else -> {
                    val text = ex.requestBody.readBytes().toString(Charsets.UTF_8)
                    val uid = ex.requestHeaders.getFirst("Uid").orEmpty()
                    val answer = try {
                        val data = synchronized(this) { route(ex.requestMethod, path, uid, text) }
                        mapOf("code" to 20000, "data" to data, "msg" to null, "systemMsg" to null)
                    } catch (e: Refusal) {
                        mapOf("code" to 40000, "data" to null, "msg" to null, "systemMsg" to e.message)
                    }
                    send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).toByteArray())
                }
            }
        } catch (e: NotFound) {
            send(ex, 404, "text/plain", "Not Found".toByteArray())
        } catch (e: Exception) {
            send(ex, 500, "text/plain", e.toString().toByteArray())
        } finally {
            ex.close()
        }
    }

    private fun send(ex: HttpExchange, status: Int, type: String, bytes: ByteArray) {
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }

    private fun route(method: String, path: String, uid: String, text: String): Any? {
        val body by lazy { parse(text) }
        return when ("$method $path") {
            "POST /user/ver" -> {
                val phone = phone(body)
                val code = (100000 + random.nextInt(900000)).toString()
                codes[phone] = Code(code, System.currentTimeMillis())
                lastCodes[phone] = code
                println("[StudyServer] 短信验证码 $phone: $code")
                "验证码已发送"
            }
            "POST /user/logo" -> {
                val phone = phone(body)
                val v = body.str("v") ?: throw Refusal("请输入验证码")
                val kept = codes[phone] ?: throw Refusal("请先获取验证码")
                if (System.currentTimeMillis() - kept.time > CODE_TTL) throw Refusal("验证码已过期，请重新获取")
                if (kept.code != v) throw Refusal("验证码错误")
                codes.remove(phone)
                val user = users.values.find { it.phone == phone }
                    ?: User((10001 + users.size).toString(), phone).also { users[it.id] = it }
                mapOf("id" to user.id, "userId" to user.id, "username" to user.phone)
            }
            "GET /index" -> mapOf(
                "adcourse" to catalog.adcourse.let { mapOf("id" to it.id, "splashADUrl" to abs(it.splashADUrl), "webUrl" to abs(it.webUrl)) },
                "freecourses" to catalog.freecourses.map { model(course(it)) }
            )
            "GET /index/paihang" -> catalog.courses.sortedByDescending { it.learncount }.map { model(it) }
            "POST /index/xiangqing" -> {
                val c = course(body.str("id"))
                mapOf(
                    "id" to c.id, "courseCoverUrl" to abs(c.courseCoverUrl), "courseTitle" to c.titls,
                    "courseDesc" to c.desc, "price" to c.price, "qrCodeUrl" to abs(c.qrCodeUrl),
                    "isCollect" to (c.id in users[uid]?.collect.orEmpty())
                )
            }
            "GET /user/ages" -> catalog.ages.map { mapOf("key" to it.key, "name" to it.name) }
            "POST /user/age" -> {
                val user = user(uid)
                val a = body.str("age")?.let { it.toDoubleOrNull()?.toInt()?.toString() ?: it } ?: throw Refusal("请选择年龄")
                val age = catalog.ages.find { it.key == a } ?: throw Refusal("年龄选项不存在")
                user.age = age.key
                "已选择${age.name}"
            }
            "POST /guanlian/tuike" -> {
                val user = user(uid)
                val c = course(body.str("id"))
                if (user.collect.remove(c.id)) "0" else "1".also { user.collect.add(c.id) }
            }
            "POST /guanlian/goumai" -> {
                val user = user(uid)
                val page = maxOf(1, body.str("page")?.toDoubleOrNull()?.toInt() ?: 1)
                bought(user).drop((page - 1) * PAGE_SIZE).take(PAGE_SIZE).map { model(course(it)) }
            }
            "POST /wx/pay" -> {
                val user = user(uid)
                val c = course(body.str("id"))
                if (c.id in bought(user)) throw Refusal("您已购买该课程")
                // WeChat Pay issues real prepay ids through its order API, but this stub makes one
                // up from the clock and a counter and never calls WeChat, so the WeChat client
                // cannot pay it. Only markPaid sets the order paid, and only then does the course
                // count as bought.
                val prepayId = "wx%d%04d".format(System.currentTimeMillis(), ++orderCount)
                orders[prepayId] = Order(prepayId, user.id, c.id)
                lastPrepayId = prepayId
                val fields = sortedMapOf(
                    "appid" to catalog.wxpay.appid, "partnerid" to catalog.wxpay.partnerid, "prepayid" to prepayId,
                    "package" to "Sign=WXPay", "noncestr" to UUID.randomUUID().toString().replace("-", ""),
                    "timestamp" to (System.currentTimeMillis() / 1000).toString()
                )
                val signed = fields.entries.joinToString("&") { "${it.key}=${it.value}" } + "&key=" + catalog.wxpay.key
                val sign = MessageDigest.getInstance("MD5").digest(signed.toByteArray())
                    .joinToString("") { "%02X".format(it) }
                fields.filterKeys { it != "appid" && it != "package" } + ("sign" to sign)
            }
            else -> {
                if (method == "GET" && path.matches(Regex("/guanlian/[^/]*"))) {
                    val id = path.substringAfterLast('/')
                    val user = users[id] ?: users.values.find { it.phone == id } ?: user(id)
                    user.collect.map { model(course(it)) }
                } else throw NotFound()
            }
        }
    }

    private fun parse(text: String): JsonObject = if (text.isBlank()) JsonObject() else
        try { JsonParser.parseString(text).asJsonObject } catch (e: Exception) { throw Refusal("请求数据格式错误") }

    private fun JsonObject.str(key: String) =
        get(key)?.takeIf { it.isJsonPrimitive }?.asString?.trim()?.takeIf { it.isNotEmpty() }

    private fun phone(body: JsonObject): String {
        val phone = body.str("username") ?: throw Refusal("请输入手机号")
        if (!phone.matches(Regex("1\\d{10}"))) throw Refusal("手机号格式不正确")
        return phone
    }

    private fun user(uid: String): User =
        users[uid] ?: throw Refusal(if (uid.isEmpty()) "请先登录" else "登录已失效，请重新登录")

    private fun course(id: String?): Course =
        catalog.courses.find { it.id == id } ?: throw Refusal(if (id == null) "请选择课程" else "课程不存在")

    private fun bought(user: User): List<String> =
        (catalog.bought[user.phone].orEmpty() + orders.values.filter { it.uid == user.id && it.paid }.map { it.courseId }).distinct()

    private fun model(c: Course) = mapOf(
        "id" to c.id, "titls" to c.titls, "desc" to c.desc, "tag" to c.tag,
        "learncount" to c.learncount.toString(), "imageurl" to abs(c.imageurl)
    )

    // 数据文件中的相对地址由本服务提供
    private fun abs(url: String): String? =
        if (url.isEmpty() || url.contains("://")) url.ifEmpty { null } else baseUrl + url.removePrefix("/")

    // 按名字着色的条纹图片
    private fun png(name: String): ByteArray {
        val (w, h) = 320 to 180
        val hue = (name.hashCode() and 0xffff) / 65535f
        val dark = java.awt.Color.HSBtoRGB(hue, 0.5f, 0.85f)
        val light = java.awt.Color.HSBtoRGB(hue, 0.25f, 0.97f)
        val img = BufferedImage(w, h, BufferedImage.TYPE_INT_RGB)
        img.setRGB(0, 0, w, h, IntArray(w * h) { if ((it % w + it / w) / 20 % 2 == 0) dark else light }, 0, w)
        return ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }.toByteArray()
    }

    private fun page(id: String): ByteArray {
        val c = catalog.courses.find { it.id == id } ?: throw NotFound()
        return "<html><head><meta charset=\"utf-8\"><title>${c.titls}</title></head><body><h1>${c.titls}</h1><p>${c.desc}</p></body></html>".toByteArray()
    }

    companion object {
        private const val CODE_TTL = 5 * 60 * 1000L
        private const val PAGE_SIZE = 20

        /** 在 127.0.0.1 上启动, port 为 0 时取一个空闲端口 */
        fun start(port: Int = 0): StudyServer = StudyServer(port, loadCatalog())

        private fun loadCatalog(): Catalog {
            val text = StudyServer::class.java.classLoader?.getResource("catalog.json")?.readText()
                ?: File("stubs/server/catalog.json").readText()
            return Gson().fromJson(text, Catalog::class.java)
        }
    }
}
