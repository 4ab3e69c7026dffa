// Stand-in for ijkplayer's IjkTrackInfo (not served here): returned by getTrackInfo().
package tv.danmaku.ijk.media.player.misc;

/**
 * Empty here; ijkplayer's IjkTrackInfo describes a track's type and language.
 */
public class IjkTrackInfo {
}
