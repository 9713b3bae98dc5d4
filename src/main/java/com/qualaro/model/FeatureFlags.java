/*
 * A mutable static switch that stays false until code sets it.
 */
package com.qualaro.model;

public final class FeatureFlags {
    /** Counts the viewers watching now (real_time_viewers) instead of every viewer who joined. */
    public static boolean liveVideoRealTimeViewerCountEnabled = false;

    private FeatureFlags() {
    }
}
