package de.rendavia.mticket.view;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import android.annotation.TargetApi;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import de.rendavia.mticket.backend.BackendManager;

import app.storage.DrawableIds;

/**
 * Encapsulates the view elements of an Activity that belong to the navigation
 * of the Activity as a whole (not internals of a Fragment).
 */
public class NavigationController {

	private final AppCompatActivity activity;

	private final ViewGroup navContainer;
	private final Button navButton;
	private final Button journeyPlannerButton;
	private final Button secondaryJourneyPlannerButton;
	private final View divider;
	private final  FrameLayout frame;

	/**
	 * @param activity
	 *            contains the navigation elements
	 * @param frame
	 *            the frame whose foreground is used as action bar shadow
	 */
	public NavigationController(final AppCompatActivity activity, final FrameLayout frame) {
		if (activity == null) {
			throw new NullPointerException("activity == null");
		}
		this.activity = activity;
		this.frame = frame;
		// The navigation container and all three buttons must exist in the activity layout,
		// because they are used without null checks. The divider may be missing.
		this.navContainer = (ViewGroup) this.activity.findViewById(R.id.tickeos_navigation);
		this.navButton = (Button) this.activity.findViewById(R.id.tickeos_navigation_button);
		this.journeyPlannerButton = (Button) this.activity.findViewById(R.id.tickeos_navigation_button_journey_planner);
		this.secondaryJourneyPlannerButton = (Button) this.activity.findViewById(R.id.tickeos_navigation_button_secondary_journey_planner);
		hideJourneyPlannerButton();
		hideSecondaryJourneyPlannerButton();

		this.divider = this.activity.findViewById(R.id.tickeos_divider);

		// The activity must already have a support action bar here. An empty title replaces any
		// title the activity had.
		setTitle("");
	}
	
	/**
	 * Remembers the requested visibility, so a call made before the menu item exists is applied in
	 * setMenuItem().
	 */
	private boolean menuVisible = false;
	private MenuItem menuItem;

	public final void setMenuItem(final MenuItem item) {
		this.menuItem = item;
		setMenuVisible(menuVisible);
	}

	/**
	 * Set the visibility status of the menu items
	 */
	public final void setMenuVisible(final boolean visible) {
		if (menuItem != null) {
			menuItem.setVisible(visible);
		}
		menuVisible = visible;
	}

	public final void hideNavigation() {
		navContainer.setVisibility(View.GONE);
	}

	public final void showNavigation() {
		navContainer.setVisibility(View.VISIBLE);
		showDivider();
	}

	public final void setTitle(final int resId) {
		setTitle(activity.getString(resId));
	}

	public final void setTitle(final CharSequence title) {
		BackendManager.getActiveBackend();
		activity.getSupportActionBar().setTitle(title);
	}

	/**
	 * @param text
	 *            The text shown on the navigation button
	 * @param listener
	 *            the handler to be called after click on the navigation button
	 */
	public final void showNavButton(final String text, final View.OnClickListener listener) {
		navButton.setVisibility(View.VISIBLE);
		navButton.setText(text);
		// reset the content description before setting the listener
		navButton.setContentDescription(null);
		navButton.setOnClickListener(listener);
		navButton.setContentDescription(text);
	}

	public final void hideNavButton() {
		// Clearing the listener releases the handler while the button is hidden.
		navButton.setOnClickListener(null);
		navButton.setVisibility(View.GONE);
	}

	public final void hideJourneyPlannerButton() {
		journeyPlannerButton.setVisibility(View.GONE);
	}

	public final void hideSecondaryJourneyPlannerButton() {
		secondaryJourneyPlannerButton.setVisibility(View.GONE);
	}

	public final void setNavButtonEnabled(final boolean enabled) {
		navButton.setEnabled(enabled);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public final void hideDivider() {
		if (divider != null) {
			divider.setVisibility(View.GONE);
		}
		// View elevation is only available from Lollipop (API 21). @TargetApi only silences the
		// lint check.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			navContainer.setElevation(0.0f);
		}
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public final void showDivider() {
		if (divider != null) {
			divider.setVisibility(View.VISIBLE);
		}
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			navContainer.setElevation(navContainer.getResources().getDimensionPixelSize(R.dimen.tickeos_nav_elevation));
		}
	}

	public final void removeActionBarElevation() {
		// The action bar elevation is set from Lollipop on, and the frame shadow only below it.
		// frame must not be null on devices below
		// Lollipop.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			activity.getSupportActionBar().setElevation(0);
		}
		if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            frame.setForeground(null);
		}
	}

	public final void restoreActionBarElevation() {
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			activity.getSupportActionBar().setElevation(activity.getResources().getDimension(R.dimen.tickeos_actionbar_elevation));
		}
		if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            frame.setForeground(activity.getResources().getDrawable(R.drawable.ab_solid_shadow_holo));
		}
	}
}
