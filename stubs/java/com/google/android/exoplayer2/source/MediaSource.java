// Stand-in for ExoPlayer 2's MediaSource, written for this project because the library isn't
// served here. No real loading, decoding or rendering.
package com.google.android.exoplayer2.source;

/**
 * Empty here, unlike ExoPlayer.
 */
public interface MediaSource {}
