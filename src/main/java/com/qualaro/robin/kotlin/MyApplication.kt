/*
 * Process-wide setup and services. onCreate publishes the instance in the top-level app property
 * and starts the Facebook SDK. The instance hands out one CartManager, the Firebase database and
 * an online check. logError and crashReporter send caught errors to AppLogger.
 */
package com.qualaro.robin.kotlin

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import com.facebook.FacebookSdk
import com.google.firebase.database.FirebaseDatabase
import com.qualaro.core.cart.CartManager
import com.qualaro.robin.kotlin.utils.AppLogger

/** The running application. */
lateinit var app: MyApplication

@JvmField
val crashReporter = CrashReporter()

/** Reports caught errors. The crash-reporting service is not part of this app: it writes to the log. */
class CrashReporter {
    fun logException(ex: Throwable, nonFatal: Boolean) {
        AppLogger.log("CrashReporter", (if (nonFatal) "non-fatal: " else "fatal: ") + ex)
    }
}

class MyApplication : Application() {

    /**
     * Created along with the application, so the cart lasts as long as the process.
     */
    private val cartManager = CartManager()

    override fun onCreate() {
        super.onCreate()
        // app is lateinit, so reading it before this line throws; ImageLoader's error path reads
        // it.
        app = this
        FacebookSdk.sdkInitialize(this)
    }

    fun getFirebaseDatabase(): FirebaseDatabase = FirebaseDatabase.getInstance()

    fun getCartManager(): CartManager = cartManager

    fun logError(ex: Throwable, nonFatal: Boolean) {
        crashReporter.logException(ex, nonFatal)
    }

    /** Whether the device has an active network. */
    @Suppress("DEPRECATION")
    val isOnline: Boolean
        get() = (getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
            .activeNetworkInfo?.isConnected == true
}
