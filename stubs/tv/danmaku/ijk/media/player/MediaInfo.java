// Stand-in for ijkplayer's MediaInfo (not served here): returned by getMediaInfo().
package tv.danmaku.ijk.media.player;

/**
 * Empty here; ijkplayer's MediaInfo carries player and decoder details.
 */
public class MediaInfo {
}
