// Stand-in for ExoPlayer 2's DefaultBandwidthMeter, written for this project because the library
// isn't served here. No real loading, decoding or rendering: nothing is measured.
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter implements TransferListener {

  /**
   * Measures nothing and gives no bandwidth estimate, unlike ExoPlayer's meter.
   */
  public DefaultBandwidthMeter() {}
}
