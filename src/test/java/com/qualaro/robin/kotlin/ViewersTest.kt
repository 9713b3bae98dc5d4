/*
 * Checks viewer presence under live_video_chats/app1/ch1. On start the user is written under
 * viewers, and under real_time_viewers while the real-time flag is on, keyed by a sanitized user
 * id. The shown count comes from real_time_viewer_count with the flag on and from viewer_count
 * with it off. close removes only the real-time entry.
 */
package com.qualaro.robin.kotlin

import android.widget.TextView
import com.craftbeerkings.R
import com.qualaro.model.FeatureFlags
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ViewersTest {
    private val base = "live_video_chats/app1/ch1/"
    private val viewer = mapOf("email" to "alex@example.com", "name" to "Alex")
    private val screen = LiveScreen(LiveScreen.video())

    @After
    fun flagOff() {
        FeatureFlags.liveVideoRealTimeViewerCountEnabled = false
    }

    @Test
    fun realTimeViewerJoinsIsCountedAndLeaves() {
        FeatureFlags.liveVideoRealTimeViewerCountEnabled = true
        screen.start { screen.read(base + "viewers") != null }
        // The user id "alex.k/7" holds characters a key may not.
        assertEquals(viewer, screen.read(base + "viewers/alex_k_7"))
        assertEquals(viewer, screen.read(base + "real_time_viewers/alex_k_7"))

        screen.ref(base + "real_time_viewer_count").setValue(12)
        // Asserted without settle, because the count listener runs inside setValue.
        assertEquals("12 watching", screen.view<TextView>(R.id.tvViewerCount).text.toString())

        screen.close()
        // Leaving removes the real-time entry but keeps the lasting viewers record.
        assertNull(screen.read(base + "real_time_viewers"))
        assertEquals(viewer, screen.read(base + "viewers/alex_k_7"))
    }

    @Test
    fun everyViewerIsCountedWithTheFlagOff() {
        screen.start { screen.read(base + "viewers") != null }
        assertNull(screen.read(base + "real_time_viewers"))
        screen.ref(base + "viewer_count").setValue(12)
        assertEquals("12 watching", screen.view<TextView>(R.id.tvViewerCount).text.toString())
        screen.close()
    }
}
