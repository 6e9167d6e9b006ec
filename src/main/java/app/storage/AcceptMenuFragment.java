package app.storage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;

/**
 * A screen of choices with an accept and a reset action. Accept closes it; the subclass hands its
 * result on with {@link #deliverResult(int, Intent)}.
 */
public abstract class AcceptMenuFragment extends TabbedFragment {

	private boolean resetEnabled;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.accept_menu, menu);
		menu.findItem(R.id.menu_reset).setVisible(resetEnabled);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final int id = item.getItemId();
		if (id == R.id.menu_accept) {
			finish();
			return true;
		} else if (id == R.id.menu_reset) {
			onReset();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Offers the reset action; without this call only accept is shown.
	 */
	protected final void enableReset() {
		resetEnabled = true;
	}

	/**
	 * Puts the choices back to their defaults.
	 */
	protected void onReset() {
	}

	/**
	 * Passes the result to the screen that opened this one for a result.
	 */
	protected final void deliverResult(int resultCode, Intent data) {
		final Fragment target = getTargetFragment();
		if (target != null) {
			target.onActivityResult(getTargetRequestCode(), resultCode, data);
		}
	}
}
