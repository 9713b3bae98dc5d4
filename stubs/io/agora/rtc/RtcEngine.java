// Stand-in for the Agora live video engine (native Android code that cannot load on this host,
// and whose service needs a credential): it keeps the views it is given and the channel it is
// in, and reports leaving to its handler. It sends and receives no video.
package io.agora.rtc;

import android.content.Context;
import android.view.SurfaceView;

import io.agora.rtc.video.VideoCanvas;

public class RtcEngine {
    public final IRtcEngineEventHandler handler;
    public VideoCanvas remoteVideo;
    public String channel;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        return new RtcEngine(handler);
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public int setupLocalVideo(VideoCanvas canvas) {
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        remoteVideo = canvas;
        return 0;
    }

    public int joinChannel(String token, String channelName, String optionalInfo, int uid) {
        channel = channelName;
        return 0;
    }

    public int leaveChannel() {
        if (channel != null) {
            channel = null;
            // Reports leaving at once, on the caller's thread, with zero-valued stats; Agora
            // delivers onLeaveChannel later, on its own callback thread.
            handler.onLeaveChannel(new IRtcEngineEventHandler.RtcStats());
        }
        return 0;
    }

    public void destroy() {
    }
}
