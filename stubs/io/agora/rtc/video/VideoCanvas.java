// Stand-in for the Agora live video engine (native Android code that cannot load on this host).
package io.agora.rtc.video;

import android.view.View;

/** Binds a view to the video of a uid. */
public class VideoCanvas {
    public static final int RENDER_MODE_HIDDEN = 1;

    public View view;
    public int renderMode;
    public int uid;

    public VideoCanvas(View view, int renderMode, int uid) {
        this.view = view;
        this.renderMode = renderMode;
        this.uid = uid;
    }
}
