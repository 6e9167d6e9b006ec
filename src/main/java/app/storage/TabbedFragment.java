package app.storage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.WrapperListAdapter;

import de.allavan.uptrade.android.fahrinfo.activity.tabs.TabFragment;
import de.allavan.uptrade.android.fahrinfo.augsburg.R;

/**
 * A screen of a tab. It opens further screens in the tab that hosts it (its navigator), shows its
 * title in the action bar and refreshes its lists when its result signal fires.
 */
public abstract class TabbedFragment extends TabFragment implements FragmentOpener, Runnable {

	private CharSequence tabTitle;
	private ResultSignal<Object> resultSignal;
	private boolean finished;
	private boolean inheritSignal;
	private boolean hasPendingResult;
	private int pendingResultCode;
	private Intent pendingResultData;

	public CharSequence getDefaultTitle() {
		return null;
	}

	@Override
	public CharSequence getTitle() {
		return (tabTitle != null) ? tabTitle : getDefaultTitle();
	}

	public final void setTabTitle(CharSequence title) {
		this.tabTitle = title;
		if (isResumed()) {
			showTitle();
		}
	}

	/**
	 * Puts the title in the action bar; without one, the bar keeps the tab's title.
	 */
	public final void showTitle() {
		final CharSequence title = getTitle();
		final FragmentActivity activity = getActivity();
		if (title != null && activity != null) {
			activity.setTitle(title);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		showTitle();
	}

	/**
	 * @return the tab fragment whose container shows the screens opened from this one
	 */
	public final TabFragment getNavigator() {
		TabFragment outermost = this;
		for (Fragment f = this; f != null; f = f.getParentFragment()) {
			if (f instanceof TabFragment) {
				final View view = f.getView();
				if (view != null && view.findViewById(R.id.tab_content) != null) {
					return (TabFragment) f;
				}
				outermost = (TabFragment) f;
			}
		}
		return outermost;
	}

	public final int addChildFragment(Fragment fragment) {
		return addTaggedChildFragment(fragment, null);
	}

	public int addTaggedChildFragment(Fragment fragment, String tag) {
		if (fragment instanceof TabbedFragment && ((TabbedFragment) fragment).inheritSignal) {
			((TabbedFragment) fragment).setResultSignal(getResultSignal());
		}
		return getNavigator().pushFragment(fragment, tag);
	}

	/**
	 * When this screen is opened from another screen, it shares that screen's result signal, so
	 * the icons that screen has loaded refresh this one too.
	 */
	public final void enableInheritSignal() {
		inheritSignal = true;
	}

	/**
	 * The fragment hands its result to this one's onActivityResult with the request code.
	 */
	public final int addChildFragmentForResult(Fragment fragment, int requestCode) {
		fragment.setTargetFragment(this, requestCode);
		return addChildFragment(fragment);
	}

	@Override
	public final void openFragment(Fragment fragment) {
		addChildFragment(fragment);
	}

	@Override
	public final Fragment getFragment() {
		return this;
	}

	/**
	 * @return the topmost screen of this screen's tab
	 */
	public final Fragment findChildFragment() {
		return getNavigator().getTopFragment();
	}

	/**
	 * Closes this screen when it was opened inside its tab.
	 */
	public void finish() {
		finished = true;
		final FragmentManager fm = getFragmentManager();
		if (fm != null && getParentFragment() != null && fm.getBackStackEntryCount() > 0) {
			fm.popBackStack();
		}
	}

	/**
	 * @return true once {@link #finish()} was called
	 */
	public final boolean isFinished() {
		return finished;
	}

	/**
	 * Keeps a result that the target fragment receives in onActivityResult when this screen is
	 * destroyed; a later call replaces it.
	 */
	public final void setPendingResult(int resultCode, Intent data) {
		hasPendingResult = true;
		pendingResultCode = resultCode;
		pendingResultData = data;
	}

	public final Bundle getOrCreateArguments() {
		Bundle args = getArguments();
		if (args == null) {
			args = new Bundle();
			setArguments(args);
		}
		return args;
	}

	public final ResultSignal<Object> getResultSignal() {
		return (resultSignal != null) ? resultSignal : ResultSignal.getDefault();
	}

	public final void setResultSignal(ResultSignal<Object> signal) {
		if (this.resultSignal != null) {
			this.resultSignal.removeListener(this);
		}
		this.resultSignal = signal;
		signal.addListener(this);
	}

	/**
	 * Runs when the result signal fires: the lists of this screen show what has arrived.
	 */
	@Override
	public final void run() {
		if (getView() != null) {
			refresh(getView());
		}
	}

	private static void refresh(View view) {
		if (view instanceof AdapterView) {
			Adapter adapter = ((AdapterView<?>) view).getAdapter();
			if (adapter instanceof WrapperListAdapter) {
				adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
			}
			if (adapter instanceof BaseAdapter) {
				((BaseAdapter) adapter).notifyDataSetChanged();
			}
		} else if (view instanceof ViewGroup) {
			final ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				refresh(group.getChildAt(i));
			}
		} else {
			view.invalidate();
		}
	}

	/**
	 * Lowers the action bar's shadow while the screen shows its own bar below it.
	 */
	public final void setElevation(boolean enabled) {
		if (getActivity() instanceof AppCompatActivity) {
			final ActionBar bar = ((AppCompatActivity) getActivity()).getSupportActionBar();
			if (bar != null) {
				bar.setElevation(enabled ? getResources().getDimension(R.dimen.action_bar_elevation) : 0);
			}
		}
	}

	@Override
	public void onDestroy() {
		if (resultSignal != null) {
			resultSignal.removeListener(this);
		}
		// Without a target the result goes to the tab that opened this screen for its own result.
		final Fragment target = getTargetFragment() != null ? getTargetFragment() : getParentFragment();
		if (hasPendingResult && target != null) {
			hasPendingResult = false;
			target.onActivityResult(getTargetRequestCode(), pendingResultCode, pendingResultData);
		}
		super.onDestroy();
	}
}
