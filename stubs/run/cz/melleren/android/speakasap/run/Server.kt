/*
 * Replacement for the news server and the school's API server, on 127.0.0.1: it keeps its data in
 * memory, starting from stubs/data/server.json, and answers from what it is sent. Run alone with
 * a port (0 or none for a free one); the start command and the tests start it themselves and
 * point the app at it with the settings speakasap.news and speakasap.api.
 */
package cz.melleren.android.speakasap.run

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class Server(port: Int = 0, data: File = File("stubs/data/server.json")) {
    private val json = JsonParser.parseString(data.readText()).asJsonObject
    private val users = ConcurrentHashMap<String, JsonObject>()
    private val tokens = ConcurrentHashMap<String, String>()
    private val http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    val address get() = "http://127.0.0.1:" + http.address.port

    init {
        json.getAsJsonArray("users").forEach { users[it.asJsonObject["email"].asString] = it.asJsonObject }
        http.createContext("/") { exchange ->
            try {
                answer(exchange)
            } catch (e: Exception) {
                send(exchange, 500, message(e.toString()))
            }
        }
        http.start()
    }

    /**
     * Points the app at this server.
     */
    fun settings(): Server {
        System.setProperty("speakasap.news", "$address/api/v1/news/")
        System.setProperty("speakasap.api", address)
        return this
    }

    fun stop() = http.stop(0)

    private fun answer(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val user = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Token ")?.let { tokens[it] }?.let { users[it] }
        val body = if (exchange.requestMethod in listOf("POST", "PUT")) JsonParser.parseString(exchange.requestBody.reader().readText()).asJsonObject else null
        val progress = Regex("/ru/api/flow/progress/seven/\\w+/(\\d+/)?").matchEntire(path)
        when {
            path == "/api/v1/news/" -> send(exchange, 200, JsonObject().apply { add("objects", json["news"]) }.toString())
            path == "/ru/api/registration/" -> {
                val email = body!!["email"].asString
                if (users.containsKey(email)) {
                    send(exchange, 400, message("Пользователь с такой эл. почтой уже есть"))
                } else {
                    users[email] = JsonObject().apply {
                        addProperty("email", email)
                        addProperty("full_name", body["fullname"].asString)
                        add("completed", JsonArray())
                    }
                    send(exchange, 200, token(email))
                }
            }
            path == "/ru/api/login/" -> {
                val found = users[body!!["email"].asString]
                if (found?.get("password")?.asString == body["password"].asString) send(exchange, 200, token(found!!["email"].asString))
                else send(exchange, 400, message("Неверная эл. почта или пароль"))
            }
            user == null -> send(exchange, 403, message("Нужен вход"))
            path == "/ru/api/validation/" -> send(exchange, 200, "{}")
            path == "/ru/api/profile/" -> send(exchange, 200, JsonObject().apply {
                add("email", user["email"])
                add("full_name", user["full_name"])
                add("avatar", user["avatar"])
            }.toString())
            progress != null && exchange.requestMethod == "PUT" -> {
                val order = progress.groupValues[1].trim('/').toInt()
                val completed = user.getAsJsonArray("completed")
                synchronized(completed) {
                    if (body!!["completed"].asString == "true" && completed.none { it.asInt == order }) completed.add(order)
                }
                send(exchange, 200, "{}")
            }
            progress != null -> send(exchange, 200, JsonArray().apply {
                for (order in 1..7) add(JsonObject().apply {
                    addProperty("order", order)
                    addProperty("completed", user.getAsJsonArray("completed").any { it.asInt == order })
                })
            }.toString())
            path == "/ru/api/gateway/" -> {
                val to = URLDecoder.decode(exchange.requestURI.rawQuery.substringAfter("to="), "UTF-8")
                exchange.responseHeaders.add("Location", to)
                send(exchange, 302, "")
            }
            else -> send(exchange, 404, message("Нет такой страницы"))
        }
    }

    private fun token(email: String): String {
        val token = UUID.randomUUID().toString()
        tokens[token] = email
        return JsonObject().apply { addProperty("token", token) }.toString()
    }

    private fun message(text: String) = JsonObject().apply { addProperty("message", text) }.toString()

    private fun send(exchange: HttpExchange, code: Int, text: String) {
        val bytes = text.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            println("Serving at " + Server(args.firstOrNull()?.toInt() ?: 0).address)
        }
    }
}
