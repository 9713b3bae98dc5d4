// Stand-in for the Agora live video engine (native Android code that cannot load on this host):
// the callbacks and stats that the app reads. Nothing here produces video.
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {

    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
    }

    public void onUserMuteVideo(int uid, boolean muted) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
    }

    public void onRtcStats(RtcStats stats) {
    }

    public void onRemoteVideoStats(RemoteVideoStats stats) {
    }

    public void onRemoteAudioStats(RemoteAudioStats stats) {
    }

    /**
     * Agora's stats classes hold many more fields than these three stub classes, which declare
     * only the ones listed and leave them zero unless set.
     */
    public static class RtcStats {
        public int lastmileDelay;
        public int txVideoKBitRate;
        public int rxVideoKBitRate;
        public int txAudioKBitRate;
        public int rxAudioKBitRate;
        public double cpuAppUsage;
        public double cpuTotalUsage;
        public int txPacketLossRate;
        public int rxPacketLossRate;
    }

    public static class RemoteVideoStats {
        public int uid;
        public int width;
        public int height;
        public int rendererOutputFrameRate;
        public int delay;
    }

    public static class RemoteAudioStats {
        public int uid;
        public int quality;
        public int networkTransportDelay;
        public int jitterBufferDelay;
        public int audioLossRate;
    }
}
