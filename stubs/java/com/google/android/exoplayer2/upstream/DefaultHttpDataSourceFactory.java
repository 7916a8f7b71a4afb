// Stand-in for ExoPlayer 2's DefaultHttpDataSourceFactory, written for this project because the
// library isn't served here. No real loading, decoding or rendering: it keeps the user agent only.
package com.google.android.exoplayer2.upstream;

public final class DefaultHttpDataSourceFactory implements DataSource.Factory {

  private final String userAgent;

  public DefaultHttpDataSourceFactory(String userAgent) {
    // The user agent is only stored; no HTTP source is ever created.
    this.userAgent = userAgent;
  }
}
