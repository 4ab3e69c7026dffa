/*
 * Holds a playback snapshot made of a source URL, a looping flag and a position. The two-argument
 * constructor leaves looping false.
 */
package cn.jzvd.state;

public class PlayState {
    public static int STATE_PAUSED = 0x1;
    public static int STATE_PLAYING = 0x2;

    private String url;
    private boolean looping = false;
    private int position;

    public PlayState(String url, boolean looping, int position) {
        this.url = url;
        this.looping = looping;
        this.position = position;
    }

    public PlayState(String url, int position) {
        this.url = url;
        this.position = position;
    }
}
