/*
 * Plain login screen. TConnect is enabled and anonymous purchase is turned off. After a login it
 * returns to the previous screen, or closes the activity when the back stack is empty. After a
 * TConnect authorisation it always pops back.
 */
package app.storage;

import android.os.Bundle;

import de.rendavia.mticket.fragment.context.CartContextFragment;

public class SimpleLoginFragment extends AbstractLoginFragment {

	public static final String TAG = SimpleLoginFragment.class.getSimpleName();

	public SimpleLoginFragment() {
	}

    public SimpleLoginFragment(CartContextFragment cartContext) {
        super(cartContext);
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// Anonymous purchase is disabled here, so the throwing doAnonymousPurchase below is not
		// used by this screen.
		setBuyAnonEnabled(false);
        setTConnectEnabled(true);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public boolean isAuthenticationRequired() {
		return false;
	}

	@Override
	protected void setupNavigation() {
		super.setupNavigation();

		getNavigationController().setTitle(
				getString(StringResources.headline_login));
	}

	@Override
	protected void doAnonymousPurchase() {
		throw new UnsupportedOperationException();
	}

	@Override
	protected void onLoginSuccessfull(boolean stayLoggedIn) {
		// With nothing to go back to, the activity finishes, but only while this fragment is
		// visible. This stops a login that finishes in the background from closing the activity.
		if (mActivity.getFragmentNavigator().getBackStackCount() == 0) {
			if (isVisible()) {
				mActivity.finish();
			}
		} else {
			mActivity.getFragmentNavigator().popBack();
		}
	}

    @Override
    protected void onTConnectAuthorizeSuccessful(String token) {
        mActivity.getFragmentNavigator().popBack();
    }

}
