/*
 * Marker type with no methods; handlers tell content kinds apart with instanceof.
 */
package com.solvevio.auth.media;

public interface MediaContent {
}
