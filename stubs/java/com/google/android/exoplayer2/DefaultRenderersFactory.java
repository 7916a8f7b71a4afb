// Stand-in for ExoPlayer 2's DefaultRenderersFactory, written for this project because the library
// isn't served here. No real decoding or rendering: it only keeps the extension mode.
package com.google.android.exoplayer2;

import android.content.Context;

public class DefaultRenderersFactory implements RenderersFactory {

  public static final int EXTENSION_RENDERER_MODE_OFF = 0;
  public static final int EXTENSION_RENDERER_MODE_ON = 1;
  public static final int EXTENSION_RENDERER_MODE_PREFER = 2;

  private final Context context;
  private int extensionRendererMode = EXTENSION_RENDERER_MODE_OFF;

  public DefaultRenderersFactory(Context context) {
    this.context = context;
  }

  /**
   * Only stores the mode here, while ExoPlayer uses it to decide whether extension renderers are
   * created.
   */
  public DefaultRenderersFactory setExtensionRendererMode(int extensionRendererMode) {
    this.extensionRendererMode = extensionRendererMode;
    return this;
  }
}
