/*
 * Shows a transient text hint telling how many map icons the overlay layers can show at the
 * current zoom. A change of options, or a call to apply, posts a single coalesced update to the
 * hint view's queue. The update classifies every layer's level and picks one of three messages, or
 * hides the hint. showHint fades the view in and schedules hideTask to fade it out after four
 * seconds, and hideHint runs the fade-out through HintHideListener. animationState and zoomState
 * are kept between these calls so that only real changes start animations.
 */
package app.storage;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import java.util.List;

import de.allavan.uptrade.android.fahrinfo.activity.surrounding.MapController;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.MapState;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.SurroundingCallback;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.SurroundingController;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.options.OptionsListener;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.options.SurroundingOptions;
import de.allavan.uptrade.android.fahrinfo.augsburg.R;

public class SurroundingZoomHint implements SurroundingCallback, OptionsListener {

	private static final String CLASSNAME;

	static {
		CLASSNAME = SurroundingZoomHint.class.getSimpleName();		
	}
	
	private Runnable hideTask;
	private Runnable updateTask;
	
	final TextView hintView;
	final SurroundingController surrounding;
	int animationState = ANIMATION_NONE;
	/**
	 * Starts at 2, so the "all icons" message stays silent until some other state has been shown
	 * first.
	 */
	int zoomState = 2;
	
	@Override
	public final void onOptionsChanged(SurroundingOptions arg0) {
		// Removing before posting keeps at most one pending update, so a burst of changes causes a
		// single recomputation.
		hintView.removeCallbacks(updateTask);
		hintView.post(updateTask);
	}
	
	@Override
	public final void apply(SurroundingController ctrl, MapController map) {
		hintView.removeCallbacks(updateTask);
		hintView.post(updateTask);
	}
	
	private void showHint(int zoom, int string) {
		
		// Repeating the same zoom does nothing. A new zoom restarts the four-second hide timer and
		// swaps the text, but fades in only when the hint is not already showing.
		if (zoomState != zoom) {
			this.zoomState = zoom;
			
			hintView.removeCallbacks(hideTask);
			hintView.postDelayed(hideTask, HINT_DURATION);
			hintView.setText(string);
			if (animationState != ANIMATION_SHOWING) {
				animationState = ANIMATION_SHOWING;
				
				if (hintView.getAnimation() != null) {
					hintView.getAnimation().cancel();
				}
				
				AlphaAnimation anim = new AlphaAnimation(0f, 1f);
				anim.setDuration(HINT_FADE_DURATION);
				hintView.setVisibility(View.VISIBLE);
				hintView.startAnimation(anim);
			}
		}
	}
	
	final void hideHint() {
		// Acts only while showing; switching to ANIMATION_HIDDING makes a second call a no-op, and
		// clearAnimation cancels any fade-in still running.
		if (animationState == ANIMATION_SHOWING) {
			animationState = ANIMATION_HIDDING;
			
			AlphaAnimation anim = new AlphaAnimation(1f, 0f);
			anim.setDuration(HINT_FADE_DURATION);
			anim.setAnimationListener(new HintHideListener(this));
			
		    hintView.clearAnimation();
		    hintView.startAnimation(anim);
		}
	}
	
	/**
	 * Shows a hint matching how many icons the layers display at the current map state.
	 */
	final void updateHint() {
		boolean anyFull 		= false;
		boolean anyPartial 		= false;
		boolean noneVisible 	= true;
		List<AbstractMapItemLayer> items = surrounding.getOverlayManager().getSources();
		MapState state = surrounding.getMapState();
		
		for (int i = 0; i < items.size(); i++) {
			int itemLevel = items.get(i).computeLevel(state);
			
			// A level of -1 means the layer shows nothing in this state. For example, levels {0,
			// 2} set both anyFull and anyPartial and give zoom 1, while levels {2, 2} give zoom 2.
			if (itemLevel != -1) {
				anyFull 		|= itemLevel <= 1;
				anyPartial 		|= itemLevel > 0;
				noneVisible		= false;
			}
		}
		
		int zoom =    noneVisible 	? -1 
					: !anyPartial 		? 0 
					: anyFull			? 1 
					:					  2;
		
		
		if (zoom == -1) {
			// With no visible layer, or an empty layer list, the state is reset to 2 so that the
			// next visible zoom other than 2 shows its hint again.
			zoomState = 2;
			hideHint();
		}
		else if (zoom <= 0) {
			showHint(0, R.string.surrounding_zoom_no_icons);
		}
		else if (zoom <= 1) {
			showHint(1, R.string.surrounding_zoom_less_icons);
		}
		else {
			showHint(2, R.string.surrounding_zoom_all_icons);
		}
	}
	
	public SurroundingZoomHint(SurroundingController surrounding, TextView hintView) {
		this.hideTask = new HideHintTask(this);
		this.updateTask = new UpdateHintTask(this);
		hintView.setVisibility(View.GONE);
		this.surrounding = surrounding;
		this.hintView = hintView;
		this.surrounding.getOptions().addListener(this);
	}

	private static final int ANIMATION_NONE = 0;
	private static final int ANIMATION_SHOWING = 1;
	private static final int ANIMATION_HIDDING = 2;
	
	private static final int HINT_DURATION = 4000;
	private static final int HINT_FADE_DURATION = 500;
}
