package cz.melleren.android.speakasap.utils

import android.content.Context
import android.content.SharedPreferences

import b.c.b.h
import b.d.a.g0.q
import b.d.a.g0.r

import cz.melleren.android.speakasap.R
import cz.melleren.android.speakasap.redux.authentication.AuthDataDTO

import kotlin.properties.Delegates

object ApiManager {
	val token: String?
		get() {
			return prefs.getString(TOKEN_PREF, null)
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
	val serverAddress: String = "https://learning-platform.example"
	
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
		params: h? = null
	): q<b.d.b.q<String>> =
		b.d.b.h.c(context).b(method, serverAddress + url).apply {
			a("Content-Type", "application/json; charset=utf-8")
			// Without a stored token the header is sent as just "Token " with an empty value.
			if (needsAuth) a("Authorization", "Token ${token ?: ""}")
			params?.let { a(it) }
		}.a(Charsets.UTF_8).a()
	
	/**
	 * Sends registration request to API
	 * @param body - account creation data
	 * @param callback - called after receiving a return from the server
	 */
	fun requestRegistration(body: AuthDataDTO, callback: r<b.d.b.q<String>>) {
		serverRequest(
			"/ru/api/registration/",
			"POST",
			false,
			h().apply {
				// Throws NullPointerException if email or fullname is null, before any request is
				// sent.
				a("email", body.email!!)
				a("fullname", body.fullname!!)
			}
		).a(callback)
	}
	
	/**
	 * Sends login request to API
	 * @param body - authorization data (email & password)
	 * @param callback - called after receiving a return from the server
	 */
	fun requestLogin(body: AuthDataDTO, callback: r<b.d.b.q<String>>) {
		serverRequest(
			"/ru/api/login/",
			"POST",
			false,
			h().apply {
				// Throws NullPointerException if email or password is null.
				a("email", body.email!!)
				a("password", body.password!!)
			}
		).a(callback)
	}
	
	/**
	 * Sends profile information request
	 * @param callback - called after receiving a return from the server
	 */
	fun requestProfile(callback: r<b.d.b.q<String>>) {
		serverRequest("/ru/api/profile/", "GET", true).a(callback)
	}
	
	/**
	 * Sends user progress information request
	 * @param callback - called after receiving a return from the server
	 */
	fun requestLessonsProgress(callback: r<b.d.b.q<String>>) {
		// Path is built as "/ru/api/flow/progress/seven/<language_code>/", the code coming from
		// resources.
		serverRequest(
			"/ru/api/flow/progress/seven/"
					+ context.getString(R.string.language_code)
					+ "/",
			"GET",
			true
		).a(callback)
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
			h().apply {
				a("completed", "true")
			}
		)
	}
	
	/**
	 * Sends token validation request
	 * @param callback - called after receiving a return from the server
	 */
	fun requestTokenValidation(callback: r<b.d.b.q<String>>) {
		serverRequest("/ru/api/validation/", "GET", true).a(callback)
	}
	
	/**
	 * Sets token
	 * @param value - token, or null to remove the stored one
	 */
	fun setToken(value: String?) {
		(if (value != null) prefs.edit().putString(TOKEN_PREF, value)
		else prefs.edit().remove(TOKEN_PREF)).apply()
	}
}
