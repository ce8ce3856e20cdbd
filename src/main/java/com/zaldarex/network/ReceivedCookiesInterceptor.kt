/*
 * Saves every Set-Cookie header of a response to the shared preferences, replacing the whole
 * stored set, and returns the response itself untouched.
 */
package com.zaldarex.network

import android.content.Context

import androidx.preference.PreferenceManager

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Response

// Replaces the stored cookies with those set by the latest response.
class ReceivedCookiesInterceptor(private val context: Context) :
    Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalResponse = chain.proceed(chain.request())
        // A response without Set-Cookie keeps the previous cookies. A response with two such
        // headers stores both, dropping any earlier cookie it does not repeat.
        if (originalResponse.headers("Set-Cookie").isNotEmpty()) {
            val cookies: MutableSet<String> = LinkedHashSet()
            for (header in originalResponse.headers("Set-Cookie")) {
                cookies.add(header)
            }
            val editor = PreferenceManager.getDefaultSharedPreferences(context).edit()
            editor.putStringSet(AddCookiesInterceptor.PREF_COOKIES, cookies).apply()
            editor.commit()
        }
        return originalResponse
    }
}
