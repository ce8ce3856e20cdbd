/*
 * Offers two ways of getting a link's parsed data from the server. Each is launched in the view
 * model's scope and reports through callbacks. parseURL hands only the address to the server.
 * parse downloads the page on the device and sends its text along with the address. Both treat an
 * empty url in the reply, or any exception, as failure.
 */
package com.zaldarex.network

import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.zaldarex.wings.InputParsingData
import com.zaldarex.wings.ParsedURLData

import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.URL

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class Parse: ViewModel() {

    fun parseURL(context: Context, path: String, onSuccess: (ParsedURLData) -> Unit, onFailure: () -> Unit) {
        // Clearing this view model cancels the coroutine, so an unfinished call is abandoned.
        viewModelScope.launch {
            try {
                val retrofitService = API(context).retrofitService
                val parsedContent = retrofitService.postParseURL(path)
                // A reply whose url is empty counts as failure even though the call itself
                // succeeded.
                if (parsedContent.url.count() > 0) {
                    onSuccess(parsedContent)
                } else {
                    onFailure()
                }
            } catch (e: Exception) {
                onFailure()

            }
        }
    }

    // Downloads the page at path and sends its content to the server for parsing.
    fun parse(context: Context, path: String, onSuccess: (ParsedURLData) -> Unit, onFailure: () -> Unit) {
        viewModelScope.launch {
            // The blocking download and network reads run on the IO dispatcher, and the callbacks
            // are invoked there too, not on the main thread.
            withContext(Dispatchers.IO) {
                try {
                    val url = URL(path)
                    val stream = url.openStream()
                    val buff = BufferedReader(InputStreamReader(stream))
                    val page = StringBuffer()
                    // readLine strips line terminators, so each line gets its newline back: "a\nb"
                    // is sent as "a\nb\n".
                    var inputLine = buff.readLine()
                    while (inputLine != null) {
                        page.append(inputLine).append('\n')
                        inputLine = buff.readLine()
                    }
                    buff.close()
                    val retrofitService = API(context).retrofitService
                    val parsedContent = retrofitService.postParseContent(InputParsingData(url = path, content = page.toString()))
                    if (parsedContent.url.count() > 0) {
                        onSuccess(parsedContent)
                    } else {
                        onFailure()

                    }
                } catch (e: Exception) {
                    println(e)
                    onFailure()
                }
            }
        }
    }
}
