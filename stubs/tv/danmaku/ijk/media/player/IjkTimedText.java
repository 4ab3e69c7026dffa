// Stand-in for ijkplayer's IjkTimedText (not served here): a subtitle cue; none are produced.
package tv.danmaku.ijk.media.player;

/**
 * Only the text is kept; ijkplayer's cue also carries its bounds.
 */
public final class IjkTimedText {
    private final String text;

    public IjkTimedText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
