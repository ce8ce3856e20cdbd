package com.zaldarex.network

import android.content.Context

import com.jakewharton.retrofit2.converter.kotlinx.serialization.asConverterFactory

import kotlinx.serialization.json.Json

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient

import retrofit2.Retrofit

// The real host by default; the system property zaldarex.api, read at each use, points the app at another
// server (the stub of stubs/ on this machine).
private val BASE_URL get() = System.getProperty("zaldarex.api") ?:
    "https://api.tripplanner.example/api/"

/**
 * Each API instance builds its own OkHttpClient and Retrofit on first use of retrofitService, so
 * callers that create a new API per request get a new client each time.
 */
class API(private val context: Context){
    val retrofitService : APIService by lazy {
        val builder = OkHttpClient.Builder()
        // Interceptors run in the order added: stored cookies are attached first, then Set-Cookie
        // from the response is saved.
        builder.addInterceptor( AddCookiesInterceptor(context))
        builder.addInterceptor( ReceivedCookiesInterceptor(context))
        val retrofit = Retrofit.Builder()
            .addConverterFactory(Json.asConverterFactory("application/json".toMediaType()))
            .baseUrl(BASE_URL)
            .client(builder.build())
            .build()
        retrofit.create(APIService::class.java)
    }
}
