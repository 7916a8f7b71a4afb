// Stand-in for ExoPlayer 2's DefaultDataSourceFactory, written for this project because the library
// isn't served here. No real loading, decoding or rendering: it keeps the user agent only.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {

  private final String userAgent;

  public DefaultDataSourceFactory(Context context, String userAgent,
      TransferListener listener) {
    // The context and listener are ignored, and no data source is ever created.
    this.userAgent = userAgent;
  }
}
