package app.storage;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the zoom hint when its fade-out ends, unless it was shown again meanwhile.
 */
final class HintHideListener implements Animation.AnimationListener {
	private final SurroundingZoomHint hint;

	HintHideListener(SurroundingZoomHint hint) {
		this.hint = hint;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// 2 is the hiding state and 0 no animation, as in SurroundingZoomHint.
		if (hint.animationState == 2) {
			hint.animationState = 0;
			hint.hintView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
