/*
 * Runs the app off-device. main starts ShopBackend with the file named by app.video, puts its
 * address in app.backend and runs AppScreen through JUnit. AppScreen points AppConfig at that
 * address, loads the app.db data and a user, and starts the launcher activity under Robolectric.
 * After about three seconds of background work and main-thread callbacks, it prints the visible
 * texts and saves a PNG of the screen.
 */
package com.qualaro.robin.kotlin

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.google.firebase.database.FirebaseDatabase
import com.qualaro.model.AppConfig
import com.qualaro.model.UserSession
import com.qualaro.robin.kotlin.integrations.liveVideo.audienceView.AudienceLiveVideoActivity
import com.qualaro.stubs.ShopBackend
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream
import java.io.FileReader
import java.time.Duration
import kotlin.system.exitProcess

/**
 * Starts the app here: the backend stand-in serves -Dapp.video on a free loopback port, then
 * AppScreen runs the launcher under Robolectric.
 */
object AppStart {
    @JvmStatic
    fun main(args: Array<String>) {
        val backend = ShopBackend(File(System.getProperty("app.video")))
        System.setProperty("app.backend", backend.start())
        val result = JUnitCore.runClasses(AppScreen::class.java)
        result.failures.forEach { println(it.trace) }
        backend.stop()
        // exitProcess also ends the JVM while the app's executor threads, which are not daemons,
        // are still alive; the exit code is 0 only if the test passed.
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
}

/** The live screen as a user sees it: its texts printed, its picture written to -Dapp.png. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppScreen {
    @Test
    fun show() {
        AppConfig.API_BASE_URL = System.getProperty("app.backend")
        // The data is handed to FirebaseDatabase.load before the activity is built, so the
        // screen's first database reads come after it.
        FileReader(System.getProperty("app.db")).use { FirebaseDatabase.load(it) }
        // Sign-in is not part of this app: -Dapp.user=id,name,email or a default user.
        val user = System.getProperty("app.user").orEmpty().split(",")
        // Exactly three comma-separated parts are needed. An unset property splits into one empty
        // part, and a name containing a comma makes four, so both cases fall back to the default
        // user.
        UserSession.setCurrentUser(
            if (user.size == 3) UserSession.User(user[0], user[1], user[2])
            else UserSession.User("viewer-1", "Alex Viewer", "alex@example.com")
        )
        val activity = Robolectric.buildActivity(AudienceLiveVideoActivity::class.java).setup().get()
        // Each round sleeps 100 ms for the background threads, then runs the main-looper tasks due
        // within 100 ms of the paused clock, so answers posted from those threads are handled.
        repeat(30) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        val root = activity.window.decorView
        printTexts(root)
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // PNG is lossless, so the quality argument 100 has no effect.
        FileOutputStream(System.getProperty("app.png")).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: " + System.getProperty("app.png"))
    }

    private fun printTexts(view: View) {
        // isShown is false when the view or any of its ancestors is hidden, so texts of closed
        // panels are left out; EditText content is skipped as well.
        if (!view.isShown) return
        if (view is TextView && view !is EditText && view.text.isNotEmpty()) println(view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
