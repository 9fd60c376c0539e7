package com.belravel.common.android.xml

import android.os.Handler
import android.os.Looper
import java.net.HttpURLConnection
import java.net.URL
import java.util.function.Consumer

/**
 * GETs the XML feed at the URL and reads it into a Node; null when it is not there (any answer but
 * 200), when its body is not XML or when the server can't be reached. It blocks while it fetches,
 * so it is called off the main thread.
 */
fun fetchNode(url: URL): Node? =
    try {
        val connection = url.openConnection() as HttpURLConnection
        try {
            if (connection.responseCode == HttpURLConnection.HTTP_OK) connection.inputStream.use { Node.parse(it) } else null
        } finally {
            connection.disconnect()
        }
    } catch (e: Exception) {
        null
    }

/** Fetches the feed on a thread of its own, then hands onNode what fetchNode gave (null too) on the main thread. */
fun fetchNodeOnMainThread(url: URL, onNode: Consumer<Node?>) {
    Thread {
        val node = fetchNode(url)
        Handler(Looper.getMainLooper()).post { onNode.accept(node) }
    }.start()
}
