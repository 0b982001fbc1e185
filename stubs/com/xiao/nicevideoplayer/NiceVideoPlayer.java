// Stand-in for NiceVideoPlayer (com.xiao.nicevideoplayer), a video renderer that no registry serves:
// a black frame that keeps the video it is given; it plays nothing.
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.Map;

public class NiceVideoPlayer extends FrameLayout {

    private int playerType;
    private String url;
    private Map<String, String> headers;
    private long position;

    public NiceVideoPlayer(Context context) {
        this(context, null);
    }

    public NiceVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void setPlayerType(int playerType) {
        this.playerType = playerType;
    }

    public void setUp(String url, Map<String, String> headers) {
        this.url = url;
        this.headers = headers;
        this.position = 0;
    }

    public void seekTo(long position) {
        this.position = position;
    }
}
