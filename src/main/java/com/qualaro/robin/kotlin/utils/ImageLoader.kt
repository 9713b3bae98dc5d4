/*
 * Loads bitmaps on a shared pool of two threads and posts each result to its view on the context's
 * main looper. Failures go to app.logError, so MyApplication.onCreate must have run first.
 */
package com.qualaro.robin.kotlin.utils

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Handler
import android.widget.ImageView
import com.qualaro.robin.kotlin.app
import java.net.URL
import java.util.concurrent.Executors

class ImageLoader {
    companion object {
        private val executor = Executors.newFixedThreadPool(2)

        /** Loads the image at the URL (file: or http:) off the main thread, then shows it. */
        fun loadImage(view: ImageView, url: String, context: Context) {
            executor.execute {
                try {
                    val bitmap = URL(url).openStream().use { BitmapFactory.decodeStream(it) }
                    Handler(context.mainLooper).post { view.setImageBitmap(bitmap) }
                } catch (ex: Exception) {
                    app.logError(ex, true)
                }
            }
        }
    }
}
