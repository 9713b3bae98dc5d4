/*
 * Keeps one stats object per video uid in a map and turns the engine's quality codes into display
 * words. The fragment adds an entry when a user's video arrives and removes it when the video
 * goes, so getStats returns null for a uid that was never added or has been removed.
 */
package com.qualaro.integrations.agora.stats

/** Connection stats of the live video, by uid: 0 is the local user, others are remote. */
class StatsRegistry {
    var isEnabled = false
    private val stats = HashMap<Int, StatsData>()

    fun getStats(uid: Int): StatsData? = stats[uid]

    fun addUserStats(uid: Int) {
        // Adding a uid again replaces its entry with a fresh, zeroed object.
        stats[uid] = if (uid == 0) LocalStatsData() else RemoteStatsData()
    }

    fun removeUserStats(uid: Int) {
        stats.remove(uid)
    }

    /** The word for the engine's quality code 0 to 8. */
    fun mapQuality(quality: Int): String = QUALITY_WORDS.getOrElse(quality) { QUALITY_WORDS[0] }

    private companion object {
        /**
         * The list index is the code, so 3 gives "poor"; a code outside 0 to 8, such as 9 or -1,
         * falls back to "unknown".
         */
        val QUALITY_WORDS = listOf(
            "unknown", "excellent", "good", "poor", "bad", "very bad", "down", "unsupported", "detecting"
        )
    }
}

open class StatsData {
    var txQuality: String? = null
    var rxQuality: String? = null
}

class LocalStatsData : StatsData() {
    var lastMileDelay = 0L
    var txVideoBitrate = 0L
    var rxVideoBitrate = 0L
    var txAudioBitrate = 0L
    var rxAudioBitrate = 0L
    var cpuAppUsage = 0.0
    var cpuTotalUsage = 0.0
    var txPacketLossRate = 0
    var rxPacketLossRate = 0
}

class RemoteStatsData : StatsData() {
    var width = 0
    var height = 0
    var frameRate = 0
    var videoDelay = 0L
    var networkDelay = 0
    var jitterBufferDelay = 0
    var audioLossRate = 0
    var audioQuality: String? = null
}
