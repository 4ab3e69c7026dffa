/*
 * Static registry of the active players: two p slots, of which the second is preferred as the
 * visible one while it is set, one s slot for the audio clip, and a PlaybackController reference.
 * The setters only store the value. The stop methods clear each slot around tearing down its
 * occupant, and g stops the audio before the videos.
 */
package cn.jzvd;

/**
 * Keeps track of the players on screen: the first floor (the player in the page), the second floor
 * (the same video in full screen or a tiny window), the audio player that uses the media engine
 * ("external" player) and the current PlaybackController.
 */
public class q {
    /** Set once a detail page has taken over the playing video (or when it is left). */
    public static boolean a;
    /** Set when a page with a video is left, so the list refreshes the video row on return. */
    public static boolean b;
    /** Set once the mobile-network play toast has been shown. */
    public static boolean c;

    private static p firstFloor;
    private static p secondFloor;
    private static s externalPlayer;
    private static PlaybackController current;

    /** The player in the page. */
    public static p a() {
        return firstFloor;
    }

    public static void a(p player) {
        firstFloor = player;
    }

    /** The full-screen or tiny-window copy of the first floor, or null. */
    public static p b() {
        return secondFloor;
    }

    public static void b(p player) {
        secondFloor = player;
    }

    public static PlaybackController c() {
        return current;
    }

    public static void setCurrent(PlaybackController controller) {
        current = controller;
    }

    /** The player that shows the video now: the second floor while it exists, else the first. */
    public static p d() {
        return secondFloor != null ? secondFloor : firstFloor;
    }

    /** What plays now: the audio player while one is set, else the current video player. */
    public static Object e() {
        return externalPlayer != null ? externalPlayer : d();
    }

    /** The audio player using the media engine, or null. */
    public static s f() {
        return externalPlayer;
    }

    public static void a(s player) {
        externalPlayer = player;
    }

    /** Stops the audio and every video player and releases the media engine. */
    public static void g() {
        h();
        i();
    }

    /** Stops the audio player. */
    public static void h() {
        if (externalPlayer != null) {
            // The slot is cleared before release is called. s.release checks whether it is still
            // q's audio player, and with the slot already null it skips that step.
            s player = externalPlayer;
            externalPlayer = null;
            player.release();
        }
    }

    /** Stops the video players and releases the media engine. */
    public static void i() {
        // The second slot is handled before the first, and each is nulled right after its
        // onCompletion call. j.a().release() runs even when both slots were already empty.
        if (secondFloor != null) {
            secondFloor.onCompletion();
            secondFloor = null;
        }
        if (firstFloor != null) {
            firstFloor.onCompletion();
            firstFloor = null;
        }
        j.a().release();
    }
}
