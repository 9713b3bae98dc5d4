/*
 * Sets up the live-video screen for a test and drives it. Construction writes the video JSON to a
 * temporary file that ShopBackend serves, points AppConfig at that server, loads the in-memory
 * database and signs in a user. start then launches AudienceLiveVideoActivity and waits through
 * settle for a readiness condition. close must come last; it tears down the activity, the server
 * and the file.
 */
package com.qualaro.robin.kotlin

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.qualaro.model.AppConfig
import com.qualaro.model.UserSession
import com.qualaro.robin.kotlin.integrations.liveVideo.audienceView.AudienceLiveVideoActivity
import com.qualaro.robin.kotlin.integrations.liveVideo.audienceView.fragment.AudienceLiveVideoFragment
import com.qualaro.stubs.ShopBackend
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.io.StringReader
import java.time.Duration

/** Test helper: the launcher started against the backend stand-in and a database tree. */
class LiveScreen(videos: String, database: String = "{}") {
    /**
     * Public so a test can rewrite the served videos mid-run, as ProductsTest does before it bumps
     * apiCallVersion.
     */
    val videosFile: File = File.createTempFile("live_videos", ".json").apply { writeText(videos) }
    private val backend = ShopBackend(videosFile)
    lateinit var controller: ActivityController<AudienceLiveVideoActivity>
    /**
     * Takes the first fragment in the activity's support manager; the cast fails if another
     * fragment comes first.
     */
    val fragment get() = controller.get().supportFragmentManager.fragments[0] as AudienceLiveVideoFragment

    /**
     * Runs at construction, so the database and user exist before start builds the activity. load
     * replaces the whole database instance, which drops listeners left by an earlier screen.
     */
    init {
        AppConfig.APP_ID = "app1"
        AppConfig.API_BASE_URL = backend.start()
        FirebaseDatabase.load(StringReader(database))
        UserSession.setCurrentUser(UserSession.User("alex.k/7", "Alex", "alex@example.com"))
    }

    fun start(until: () -> Boolean): LiveScreen {
        controller = Robolectric.buildActivity(AudienceLiveVideoActivity::class.java).setup()
        settle(until)
        return this
    }

    /** Runs the main looper a little, or until the condition holds (background work included). */
    fun settle(until: (() -> Boolean)? = null) {
        // Each step idles 50 ms of looper time, checks the condition, then sleeps 25 ms of real
        // time so background threads can post back. With no condition it takes 4 steps; with one
        // it takes up to 100 (5 s of looper time) and returns once the condition holds. A
        // condition that is already true still gets one idle step.
        repeat(if (until == null) 4 else 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (until?.invoke() == true) return
            Thread.sleep(25)
        }
    }

    fun <T : View> view(id: Int): T = controller.get().findViewById(id)

    fun list(id: Int): RecyclerView = view(id)

    /** Each row of the list as its adapter binds it into a new holder, described. */
    fun <H : RecyclerView.ViewHolder> rows(id: Int, describe: (H) -> String): List<String> {
        val list = list(id)
        @Suppress("UNCHECKED_CAST")
        val adapter = list.adapter as RecyclerView.Adapter<H>
        // Creates and binds a fresh holder of view type 0 for every position, so items scrolled
        // out of view are described too.
        return (0 until adapter.itemCount).map { describe(adapter.onCreateViewHolder(list, 0).also { h -> adapter.onBindViewHolder(h, it) }) }
    }

    fun ref(path: String): DatabaseReference = FirebaseDatabase.getInstance().reference.child(path)

    fun read(path: String): Any? {
        var value: Any? = null
        // The value is filled only because this database calls a new listener before
        // addValueEventListener returns; null means nothing is stored at the path.
        ref(path).addValueEventListener(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                value = snapshot.value
            }

            override fun onCancelled(error: DatabaseError) {}
        })
        return value
    }

    fun close() {
        // Destroying the activity before stopping the server lets its teardown write to the
        // database, which ViewersTest checks after close.
        controller.pause().stop().destroy()
        backend.stop()
        videosFile.delete()
    }

    companion object {
        /**
         * The key app1 matches the AppConfig.APP_ID set in init. products is spliced raw into the
         * array, so the default gives an empty list.
         */
        fun video(products: String = "") =
            """{"app1": {"channel_id": "ch1", "campaign_id": "cmp1", "products": [$products]}}"""
    }
}
