/*
 * LiveVideoService fetches the app's current audience live video from the backend. The request
 * runs on a background thread, reads the whole body, parses it with Gson and posts either the
 * video or the error to the main thread. ProductRepository only carries the service to the view
 * model.
 */
package com.qualaro.robin.kotlin.livevideo.repository

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.qualaro.model.AppConfig
import com.qualaro.robin.kotlin.livevideo.data.remote.model.AudienceLiveVideo
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

class ProductRepository(val liveVideoService: LiveVideoService)

/** Talks to the shop backend. */
class LiveVideoService(private val baseUrl: String) {
    /**
     * A single thread, so requests run one at a time in the order they were made.
     */
    private val executor = Executors.newSingleThreadExecutor()

    /** GETs the app's current audience live video; answers on the main thread. */
    fun fetchAudienceLiveVideo(onError: (Throwable) -> Unit, onSuccess: (AudienceLiveVideo) -> Unit) {
        val main = Handler(Looper.getMainLooper())
        executor.execute {
            try {
                val connection = URL("$baseUrl/apps/${AppConfig.APP_ID}/live_video/audience")
                    .openConnection() as HttpURLConnection
                try {
                    // Any status other than 200, including other 2xx codes, goes to onError as an
                    // IOException that names the code.
                    if (connection.responseCode != 200) {
                        throw IOException("HTTP ${connection.responseCode}")
                    }
                    val body = connection.inputStream.bufferedReader().use { it.readText() }
                    // Gson returns null for an empty body, and that null becomes an error here;
                    // malformed JSON throws and reaches the same catch.
                    val video = Gson().fromJson(body, AudienceLiveVideo::class.java)
                        ?: throw IOException("Empty answer")
                    main.post { onSuccess(video) }
                } finally {
                    connection.disconnect()
                }
            } catch (ex: Exception) {
                main.post { onError(ex) }
            }
        }
    }
}
