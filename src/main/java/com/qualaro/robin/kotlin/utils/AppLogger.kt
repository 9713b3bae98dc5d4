/*
 * Writes every message to Logcat at debug level under the given tag.
 */
package com.qualaro.robin.kotlin.utils

import android.util.Log

object AppLogger {
    fun log(tag: String, message: String) {
        Log.d(tag, message)
    }
}
