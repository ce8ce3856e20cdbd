/*
 * Adds the stored cookie strings to each request as separate Cookie headers before passing the
 * request down the OkHttp chain.
 */
package com.zaldarex.network

import android.content.Context

import androidx.preference.PreferenceManager

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

// Attaches the cookies stored by ReceivedCookiesInterceptor to every outgoing request.
class AddCookiesInterceptor(private val context: Context) : Interceptor {
    companion object {
        /**
         * ReceivedCookiesInterceptor writes the set under this preference key, and this
         * interceptor reads it from there.
         */
        const val PREF_COOKIES = "PREF_COOKIES"
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder: Request.Builder = chain.request().newBuilder()
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        // Until a cookie has been saved, the empty default applies, so the request goes out
        // unchanged.
        val cookies = preferences.getStringSet(PREF_COOKIES, HashSet())
        for (cookie in cookies!!) {
            builder.addHeader("Cookie", cookie)
        }
        return chain.proceed(builder.build())
    }
}
