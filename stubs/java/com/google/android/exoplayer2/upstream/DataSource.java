// Stand-in for ExoPlayer 2's DataSource (+ Factory), written for this project because the library
// isn't served here. No real loading, decoding or rendering: nothing is ever read.
package com.google.android.exoplayer2.upstream;

/**
 * This stub declares no open, read or close, and its Factory declares no createDataSource, unlike
 * ExoPlayer's.
 */
public interface DataSource {

  interface Factory {}
}
