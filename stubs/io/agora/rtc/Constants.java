// Stand-in for the Agora live video engine (native Android code that cannot load on this host).
package io.agora.rtc;

public final class Constants {
    public static final int REMOTE_VIDEO_STATE_STOPPED = 0;

    private Constants() {
    }
}
