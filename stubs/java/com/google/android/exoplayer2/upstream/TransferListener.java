// Stand-in for ExoPlayer 2's TransferListener, written for this project because the library isn't
// served here. No real loading, decoding or rendering: no transfers ever happen.
package com.google.android.exoplayer2.upstream;

/**
 * Declares no transfer callbacks, unlike ExoPlayer's.
 */
public interface TransferListener {}
