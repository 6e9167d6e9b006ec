package app.storage;

import android.content.Intent;
import android.view.ViewGroup;
import android.view.Window;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

/**
 * A dialog opened from a tab screen. It hands its result to the screen that opened it for a result
 * and can open further screens in that screen's tab.
 */
public abstract class DismissableDialogFragment extends DialogFragment {

	private boolean wrapContent;

	/**
	 * Lets the dialog window take the size of its content instead of the platform's dialog width.
	 */
	protected final void enableWrapContent() {
		wrapContent = true;
	}

	@Override
	public void onStart() {
		super.onStart();
		final Window window = getDialog() != null ? getDialog().getWindow() : null;
		if (wrapContent && window != null) {
			window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}

	public final void setResult(int resultCode, Intent data) {
		final Fragment target = getTargetFragment();
		if (target != null) {
			target.onActivityResult(getTargetRequestCode(), resultCode, data);
		}
	}

	public final void finish() {
		dismissAllowingStateLoss();
	}

	/**
	 * Closes the dialog and opens the fragment in the tab of the screen below it.
	 */
	public final void addChildFragment(Fragment fragment) {
		Fragment opener = getTargetFragment();
		if (!(opener instanceof TabbedFragment)) {
			opener = getParentFragment();
		}
		finish();
		if (opener instanceof TabbedFragment) {
			((TabbedFragment) opener).addChildFragment(fragment);
		}
	}
}
