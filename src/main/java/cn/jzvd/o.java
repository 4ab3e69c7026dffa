/*
 * Callback interface for per-video playback events; p.onVideoEvent sends them with the player's
 * videoId.
 */
package cn.jzvd;

/**
 * Receives the playback events of a video by its id (set with p.setJzVideoAction): 0 start (url),
 * 1 tracking on, 2 stream url, 3 stall, 4 playing, 5 stopped by the user, 6 finished (Long duration
 * played), 7 source switched (new url), 8 first frame, 9 error, 10 tracking off.
 */
public interface o {
    void a(int action, long id, Object... params);
}
