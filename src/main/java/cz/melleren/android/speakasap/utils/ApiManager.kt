package cz.melleren.android.speakasap.utils

import android.content.Context
import android.content.SharedPreferences

import com.google.gson.JsonObject
import com.koushikdutta.async.future.Future
import com.koushikdutta.async.future.FutureCallback
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.Response

import cz.melleren.android.speakasap.R
import cz.melleren.android.speakasap.redux.authentication.AuthDataDTO
import cz.melleren.android.speakasap.utils.ApiManagerKt.FILENAME
import cz.melleren.android.speakasap.utils.ApiManagerKt.TOKEN_PREF

import kotlin.properties.Delegates

object ApiManager {
	/**
	 * The stored token; null removes it
	 */
	var token: String?
		get() {
			return prefs.getString(TOKEN_PREF, null)
		}
		set(value) {
			(if (value != null) prefs.edit().putString(TOKEN_PREF, value)
			else prefs.edit().remove(TOKEN_PREF)).apply()
		}
	
	/**
	 * Lazy because context is only set by init; reading prefs or token before init throws.
	 */
	private val prefs: SharedPreferences by lazy {
		context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE)
	}

	/**
	 * Must be set through init before any request or token access, otherwise reading it throws
	 * IllegalStateException.
	 */
	private var context: Context by Delegates.notNull()
	// The setting speakasap.api points it at another server.
	val serverAddress: String = System.getProperty("speakasap.api", "https://learning-platform.example")
	
	/**
	 * Method used to initialize ApiManger
	 */
	fun init(context: Context) {
		this.context = context
	}
	
	/**
	 * Common function to request data from API
	 * @param url - API url
	 * @param method - HTTP method (GET/POST/PUT)
	 * @param params - request params
	 * @param needsAuth - does this API call needs authorization
	 * @return future of the response
	 */
	private fun serverRequest(
		url: String,
		method: String,
		needsAuth: Boolean,
		params: JsonObject? = null
	): Future<Response<String>> =
		Ion.with(context).load(method, serverAddress + url).apply {
			setHeader("Content-Type", "application/json; charset=utf-8")
			// Without a stored token the header is sent as just "Token " with an empty value.
			if (needsAuth) setHeader("Authorization", "Token ${token ?: ""}")
			params?.let { setJsonObjectBody(it) }
		}.asString(Charsets.UTF_8).withResponse()
	
	/**
	 * Sends registration request to API
	 * @param body - account creation data
	 * @param callback - called after receiving a return from the server
	 */
	fun requestRegistration(body: AuthDataDTO, callback: FutureCallback<Response<String>>) {
		serverRequest(
			"/ru/api/registration/",
			"POST",
			false,
			JsonObject().apply {
				// Throws NullPointerException if email or fullname is null, before any request is
				// sent.
				addProperty("email", body.email!!)
				addProperty("fullname", body.fullname!!)
			}
		).setCallback(callback)
	}
	
	/**
	 * Sends login request to API
	 * @param body - authorization data (email & password)
	 * @param callback - called after receiving a return from the server
	 */
	fun requestLogin(body: AuthDataDTO, callback: FutureCallback<Response<String>>) {
		serverRequest(
			"/ru/api/login/",
			"POST",
			false,
			JsonObject().apply {
				// Throws NullPointerException if email or password is null.
				addProperty("email", body.email!!)
				addProperty("password", body.password!!)
			}
		).setCallback(callback)
	}
	
	/**
	 * Sends profile information request
	 * @param callback - called after receiving a return from the server
	 */
	fun requestProfile(callback: FutureCallback<Response<String>>) {
		serverRequest("/ru/api/profile/", "GET", true).setCallback(callback)
	}
	
	/**
	 * Sends user progress information request
	 * @param callback - called after receiving a return from the server
	 */
	fun requestLessonsProgress(callback: FutureCallback<Response<String>>) {
		// Path is built as "/ru/api/flow/progress/seven/<language_code>/", the code coming from
		// resources.
		serverRequest(
			"/ru/api/flow/progress/seven/"
					+ context.getString(R.string.language_code)
					+ "/",
			"GET",
			true
		).setCallback(callback)
	}
	
	/**
	 * Marks a lesson as completed on the API
	 * @param index - id of the lesson to mark as completed
	 */
	fun requestSetLessonCompleted(index: Int) {
		// No callback is attached, so the response and any failure are ignored by this method.
		serverRequest(
			"/ru/api/flow/progress/seven/"
					+ context.getString(R.string.language_code)
					+ "/"
					+ index
					+ "/",
			"PUT",
			true,
			JsonObject().apply {
				addProperty("completed", "true")
			}
		)
	}
	
	/**
	 * Sends token validation request
	 * @param callback - called after receiving a return from the server
	 */
	fun requestTokenValidation(callback: FutureCallback<Response<String>>) {
		serverRequest("/ru/api/validation/", "GET", true).setCallback(callback)
	}
}
