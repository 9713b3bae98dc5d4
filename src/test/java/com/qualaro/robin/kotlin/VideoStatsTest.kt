/*
 * Starts the screen until the fragment has an RTC engine, then calls the engine's event handler as
 * a host stream would. It checks the video frame and the stats manager after each call. The first
 * decoded frame puts a SurfaceView for uid 7 into flVideo, and mute toggles the frame's
 * visibility. Stats callbacks fill the local entry (uid 0) and the remote entry (uid 7). A stopped
 * remote video empties the frame and drops uid 7's stats, and close leaves the channel.
 */
package com.qualaro.robin.kotlin

import android.view.SurfaceView
import android.view.View
import android.widget.FrameLayout
import com.craftbeerkings.R
import com.qualaro.integrations.agora.stats.LocalStatsData
import com.qualaro.integrations.agora.stats.RemoteStatsData
import io.agora.rtc.Constants
import io.agora.rtc.IRtcEngineEventHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VideoStatsTest {
    private val screen = LiveScreen(LiveScreen.video())

    @Test
    fun showsTheHostVideoAndFillsTheStats() {
        screen.start { screen.fragment.rtcEngine != null }
        val engine = screen.fragment.rtcEngine!!
        val stats = screen.fragment.viewModel.statsManager
        // Enabled before the callbacks, because the test expects stats to be recorded only while
        // this is on.
        stats.isEnabled = true
        assertEquals("ch1", engine.channel)
        val video = screen.view<FrameLayout>(R.id.flVideo)

        // Callbacks come off the main thread, as the engine sends them.
        val handler = engine.handler
        // Called on a separate thread and joined. settle then runs the main looper so the view
        // work posted from there is applied.
        Thread { handler.onFirstRemoteVideoDecoded(7, 640, 360, 0) }.apply { start(); join() }
        screen.settle()
        assertSame(video.getChildAt(0) as SurfaceView, engine.remoteVideo.view)
        assertEquals(7, engine.remoteVideo.uid)
        handler.onUserMuteVideo(7, true)
        screen.settle()
        assertEquals(View.INVISIBLE, video.visibility)
        handler.onUserMuteVideo(7, false)
        screen.settle()
        assertEquals(View.VISIBLE, video.visibility)

        handler.onRtcStats(IRtcEngineEventHandler.RtcStats().apply { cpuAppUsage = 10.0; cpuTotalUsage = 55.0 })
        handler.onRemoteVideoStats(IRtcEngineEventHandler.RemoteVideoStats().apply { uid = 7; width = 640 })
        handler.onRemoteAudioStats(IRtcEngineEventHandler.RemoteAudioStats().apply { uid = 7; quality = 2 })
        // Quality codes map to words: 1 is excellent, 2 is good and 3 is poor, so tx 1 and rx 3
        // read excellent and poor.
        handler.onNetworkQuality(0, 1, 3)
        val local = stats.getStats(0) as LocalStatsData
        val remote = stats.getStats(7) as RemoteStatsData
        assertEquals(listOf(10.0, 55.0, "excellent", "poor"), listOf(local.cpuAppUsage, local.cpuTotalUsage, local.txQuality, local.rxQuality))
        assertEquals(listOf(640, "good"), listOf(remote.width, remote.audioQuality))

        handler.onRemoteVideoStateChanged(7, Constants.REMOTE_VIDEO_STATE_STOPPED, 0, 0)
        screen.settle()
        assertEquals(0, video.childCount)
        assertNull(stats.getStats(7))

        screen.close()
        assertNull(engine.channel)
    }
}
