package de.allavan.uptrade.android.fahrinfo.activity.tabs;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import app.storage.NavigableFragment;
import app.storage.StationPickListener;
import de.allavan.uptrade.android.fahrinfo.augsburg.R;

/**
 * The fragment of a tab. It keeps the screens opened inside the tab on its own back stack, in the
 * view with id tab_content: the view of this fragment when it uses the default layout, which
 * starts with {@link #createStartFragment()}, or a view of that id in the subclass's layout.
 * Only the topmost screen of the container is shown.
 */
public abstract class TabFragment extends Fragment implements NavigableFragment, FragmentManager.OnBackStackChangedListener {

	private final List<StationPickListener> listeners = new ArrayList<>();

	/**
	 * @return the first screen of the tab, or null when the subclass shows its own view
	 */
	protected Fragment createStartFragment() {
		return null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final FrameLayout content = new FrameLayout(inflater.getContext());
		content.setId(R.id.tab_content);
		return content;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		final FragmentManager fm = getChildFragmentManager();
		fm.addOnBackStackChangedListener(this);
		if (savedInstanceState == null && fm.findFragmentById(R.id.tab_content) == null) {
			final Fragment start = createStartFragment();
			if (start != null) {
				fm.beginTransaction().add(R.id.tab_content, start).commit();
			}
		}
		onBackStackChanged();
	}

	@Override
	public void onDestroyView() {
		getChildFragmentManager().removeOnBackStackChangedListener(this);
		super.onDestroyView();
	}

	/**
	 * Handles a link that selected this tab; type is the link's first path segment.
	 */
	public void openUri(Uri uri, String type) {
	}

	/**
	 * Receives the arguments the tab was opened with.
	 */
	public void restoreState(Bundle args) {
	}

	/**
	 * Opens a screen inside this tab, or shows it as a dialog.
	 *
	 * @return the id of the committed transaction
	 */
	public int pushFragment(Fragment fragment, String tag) {
		final Fragment target = fragment.getTargetFragment();
		if (fragment instanceof DialogFragment && target != null && target.getFragmentManager() != null) {
			// A dialog needs no container; it goes beside the screen that gets its result (such as
			// this tab's root), as a target must belong to the same fragment manager.
			return ((DialogFragment) fragment).show(target.getFragmentManager().beginTransaction(), tag);
		}
		if (target == this) {
			// A target must belong to the same fragment manager: a screen opened for this tab's own
			// result keeps the request code and hands the result to its parent, this tab.
			fragment.setTargetFragment(null, fragment.getTargetRequestCode());
		}
		final FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		if (fragment instanceof DialogFragment) {
			return ((DialogFragment) fragment).show(transaction, tag);
		}
		transaction.replace(R.id.tab_content, fragment, tag);
		transaction.addToBackStack(tag);
		return transaction.commit();
	}

	/**
	 * @return the topmost screen opened inside this tab, or null
	 */
	public Fragment getTopFragment() {
		return isAdded() ? getChildFragmentManager().findFragmentById(R.id.tab_content) : null;
	}

	public final void addListener(StationPickListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public final void removeListener(StationPickListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Back goes first to the listeners, latest first, then closes the topmost screen of the tab.
	 * While a screen is open above this fragment's own view, this fragment is not asked.
	 *
	 * @return true when the press was used
	 */
	public boolean onBackPressed() {
		final FragmentManager fm = getChildFragmentManager();
		final boolean covered = fm.getBackStackEntryCount() > 0;
		for (int i = listeners.size() - 1; i >= 0; i--) {
			final StationPickListener listener = listeners.get(i);
			if (!(covered && listener == this) && listener.handleBackPressed(1)) {
				return true;
			}
		}
		if (covered) {
			fm.popBackStack();
			return true;
		}
		return false;
	}

	@Override
	public void onBackStackChanged() {
		final View view = getView();
		final View container = (view == null) ? null : view.findViewById(R.id.tab_content);
		if (container instanceof ViewGroup) {
			// Screens opened in the container lie above this fragment's own views.
			final ViewGroup group = (ViewGroup) container;
			final int last = group.getChildCount() - 1;
			for (int i = 0; i <= last; i++) {
				final View child = group.getChildAt(i);
				if (i == last && child.getVisibility() != View.VISIBLE) {
					// Shown again, it is attached anew, as the back stack does with a screen it
					// shows again, so that its views load what changed meanwhile.
					group.removeViewAt(i);
					group.addView(child, i);
				}
				child.setVisibility(i == last ? View.VISIBLE : View.INVISIBLE);
			}
		}
	}
}
