// Stand-in for NiceVideoPlayer (com.xiao.nicevideoplayer), a video renderer that no registry serves:
// the player that is playing; as the stand-in plays nothing, there is none.
package com.xiao.nicevideoplayer;

public class NiceVideoPlayerManager {

    private static final NiceVideoPlayerManager INSTANCE = new NiceVideoPlayerManager();

    private NiceVideoPlayerManager() {
    }

    public static NiceVideoPlayerManager instance() {
        return INSTANCE;
    }

    public NiceVideoPlayer getCurrentNiceVideoPlayer() {
        return null;
    }

    public void releaseNiceVideoPlayer() {
    }
}
