/*
 * Animator listener that sets the given MusicFragment's shimmer view to GONE once its fade-out
 * animation ends.
 */
package account;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class HideShimmerListener extends AnimatorListenerAdapter {
    final  MusicFragment musicFragment ;

    HideShimmerListener(MusicFragment musicFragment) {
        this.musicFragment = musicFragment;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        musicFragment.shimmer.setVisibility(View.GONE);
    }
}
