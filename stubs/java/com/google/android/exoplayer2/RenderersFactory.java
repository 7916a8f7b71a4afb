// Stand-in for ExoPlayer 2's RenderersFactory, written for this project because the library isn't
// served here. No real decoding or rendering: there are no renderers to create.
package com.google.android.exoplayer2;

/**
 * Empty here, while ExoPlayer's interface declares createRenderers.
 */
public interface RenderersFactory {}
