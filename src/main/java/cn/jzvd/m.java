/*
 * Callback interface for the players' user actions and finished plays; p calls the first method
 * from onUserAction and the second from reportPlay.
 */
package cn.jzvd;

/**
 * Receives the user actions of the players (set with p.setJzUserAction). Event types follow the
 * player's constants (0 start click ... 12 seek by touch; 13 carries a log message as url).
 */
public interface m {
    void a(int type, Object url, int screen, Object... objects);

    /**
     * One finished play: its video id, the video duration, the start offset and the time played,
     * all in seconds.
     */
    void a(long videoId, long duration, long offset, long playTime);
}
