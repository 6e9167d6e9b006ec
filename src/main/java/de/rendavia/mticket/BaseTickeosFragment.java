/*
 * Base fragment for screens of the host activity. On resume it checks whether a required login was
 * lost or redone in the background, and if so it pops to the root. It routes activity results for
 * the contact picker, the settings screen and per-field requests, and returns results to a target
 * fragment. mapRequest stores each (ident, code) pair in a list and encodes its index above 0x2000
 * as the request code; onActivityResult decodes it back. A picked contact waits in mContactsResult
 * while READ_CONTACTS is requested, and field requests, deferred results and that contact intent
 * survive recreation through the saved-instance Bundle.
 */
package de.rendavia.mticket;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import de.rendavia.mticket.sharedprefs.MobileShopAuthType;
import de.rendavia.mticket.sharedprefs.MobileShopSession;
import de.rendavia.mticket.view.FieldKey;
import de.rendavia.mticket.view.NavigationController;

import app.storage.LogUtils;
import app.storage.StringResources;
import app.storage.FormField;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

/**
 * Subclasses decide through isAuthenticationRequired whether checkAuthChanged enforces a login for
 * them.
 */
public abstract class BaseTickeosFragment extends Fragment {
	public abstract boolean isAuthenticationRequired();
	
	private static final String TAG = BaseTickeosFragment.class.getSimpleName();
	
	public static final int DEFAULT_REQUEST_CODE = 0;
	
	/**
	 * Argument key for a Parcelable that deliverResult copies back into the result Intent;
	 * EXTRA_EXTRAS is handled the same way.
	 */
	public static final String ARG_FIELD = BaseTickeosFragment.class.getName() + ".FIELD";
	public static final String EXTRA_EXTRAS = BaseTickeosFragment.class.getName() + ".EXTRAS";
	
	/**
	 * Prefixing saved-state keys with the fully qualified class name keeps them distinct from
	 * other keys in the same Bundle.
	 */
	private static final String KEY_FIELD_REQUESTS = BaseTickeosFragment.class.getName() + ".FIELD_REQUESTS";
	private static final String KEY_ACTIVITY_RESULTS = BaseTickeosFragment.class.getName() + ".ACTIVITY_RESULTS";
	private static final String KEY_CONTACTS_RESULT = BaseTickeosFragment.class.getName() + ".CONTACTS_RESULT";

	/**
	 * Request codes 20 to 23 are used below and REQUEST_FIRST_SUB continues at 24, while field
	 * requests start at 0x2000 (8192), so the default branch of onActivityResult can tell them
	 * apart.
	 */
	private static final int REQUEST_PERM_READ_CONTACTS = 21;
	
	private static final int REQUEST_CONTACT_PICKER = 20;
	/** Request code used when returning from the app settings screen */
	static final int REQUEST_PERMISSION_SETTINGS = 23;
	/** Request code for bundled permission requests */
	private static final int REQUEST_BUNDLED_PERMISSIONS = 22;
	/** First request code used for mapped field requests */
	private static final int REQUEST_FIRST_FIELD = 0x2000;
	
	public static final int REQUEST_FIRST_SUB = 24;
	
	/**
	 * Time of the last onPause in milliseconds; -1 means the fragment has not been paused yet,
	 * which makes checkAuthChanged skip the relogin comparison.
	 */
	private long mLastLoginTime = -1;
	
	/**
	 * Index in this list plus REQUEST_FIRST_FIELD is the request code sent for a field request;
	 * nothing in this class removes entries, so a code keeps pointing at the same pair.
	 */
	private ArrayList<ProductIdentCode> mFieldRequests = null;
	/**
	 * Results queued by deferActivityResult and handled first in, first out by
	 * replayDeferredActivityResults.
	 */
	private ArrayDeque<ActivityResult> mDeferredActivityResults = null;
	/** May be needed to complete a request later */
	Intent mContactsResult;
	
	/**
	 * Auth type captured in onPause and compared in checkAuthChanged.
	 */
	private MobileShopAuthType  mLastAuthType;

    public TickeosActivity mActivity;
	
	private Timer mTimer;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		// Restores what onSaveInstanceState wrote; on a fresh start all three fields stay null.
		if (savedInstanceState != null) {
			mContactsResult = savedInstanceState.getParcelable(KEY_CONTACTS_RESULT);
			mFieldRequests = savedInstanceState.getParcelableArrayList(KEY_FIELD_REQUESTS);
			Parcelable[] acrParcelables = savedInstanceState.getParcelableArray(KEY_ACTIVITY_RESULTS);
			// The array is only written when the queue was non-empty, so a missing key leaves the
			// deque null.
			if (acrParcelables != null  &&  acrParcelables.length > 0) {
				mDeferredActivityResults = new ArrayDeque<>();
                for (Parcelable apa : acrParcelables) {
                    // getParcelableArray returns Parcelable[], so each element is cast
                    // individually.
                    mDeferredActivityResults.add((ActivityResult) apa);
                }
			}
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// Rejects any other host activity up front, since navigation and the auth check call into
		// mActivity.
		if ((activity instanceof TickeosActivity) == false)
			throw new RuntimeException("Activity must be of Type " + TickeosActivity.class.getSimpleName());
		mActivity = (TickeosActivity) activity;
	}

	
	@Override
	public void onStart() {
		super.onStart();

		setupNavigation();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Runs on every resume, so a logout or relogin while paused sends the user back to the
		// root.
		checkAuthChanged();
	}
	
	@Override
	public void onPause() {
		// Snapshot taken on pause; checkAuthChanged compares the session's login timestamp against
		// this time.
		mLastLoginTime = System.currentTimeMillis();
		mLastAuthType = MobileShopSession.getAuthType(getContext());

		super.onPause();
	}
	
	@Override
	public void onStop() {

		if (mTimer != null)
			mTimer.cancel();
		
		super.onStop();
	}
	
	protected void setupNavigation() {
        this.getNavigationController().showDivider();
        this.getNavigationController().restoreActionBarElevation();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		outState.putParcelableArrayList(KEY_FIELD_REQUESTS, mFieldRequests);
		outState.putParcelable(KEY_CONTACTS_RESULT, mContactsResult);

		// Only a non-empty queue is written, which matches the length check in onCreate.
		if (mDeferredActivityResults != null  &&  mDeferredActivityResults.size() > 0)
			outState.putParcelableArray(KEY_ACTIVITY_RESULTS, mDeferredActivityResults.toArray(new ActivityResult[mDeferredActivityResults.size()]));
	}
	
	/*
	 * Arguments / Extras
	 */
	
	protected void instantiateArguments() {
		// Ensures an arguments Bundle exists, like initArguments but without returning it.
		Bundle outState = getArguments();
		if (outState == null) {
			outState = new Bundle();
			setArguments(outState);
		}
	}
	
	/**
	 * Returns the existing arguments, first creating and attaching an empty Bundle if there are
	 * none, so callers can put values without a null check.
	 */
	public Bundle initArguments() {
		Bundle arguments = getArguments();
		if (arguments == null) {
			arguments = new Bundle();
			setArguments(arguments);
		}
		
		return arguments;
	}
	
	protected boolean hasArguments() {
		return getArguments() != null;
	}
	
	public NavigationController getNavigationController() {
		// Returns null before onAttach, unlike getEosFragmentManager, which dereferences mActivity
		// directly.
		return mActivity == null ? null : mActivity.getNavigationController();
	}
	
	public FragmentNavigator getEosFragmentManager() {
		return mActivity.getFragmentNavigator();
	}
	
	public void deliverResult(int resultCode, Intent intent) {
		// Without a target fragment the result is dropped.
		if (getTargetFragment() == null)
			return;

		// An Intent is created only when there is something to attach; with neither ARG_FIELD nor
		// EXTRA_EXTRAS in the arguments, a null intent is passed on as null.
		Parcelable argField = (getArguments() != null) ? getArguments().getParcelable(ARG_FIELD) : null;
		if (argField != null) {
			if (intent == null)
				intent = new Intent();
			intent.putExtra(ARG_FIELD, argField);
		}


		Parcelable argExtras = (getArguments() != null) ? getArguments().getParcelable(EXTRA_EXTRAS) : null;
		// deliver back field / extras (only if set)
		if (argExtras != null) {
			if (intent == null)
				intent = new Intent();
			intent.putExtra(EXTRA_EXTRAS, argExtras);
		}

		// Calls the target's onActivityResult directly with the code given to setTargetFragment,
		// for example DEFAULT_REQUEST_CODE (0) when the fragment was started through
		// startFragment.
		this.getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, intent);
	}

	public void startFragment(final Fragment targetFragment, final String tag) {
		// An existing target is kept, so a caller can route the result elsewhere by setting it
		// before this call.
		if (targetFragment.getTargetFragment() == null) {
			targetFragment.setTargetFragment(this, DEFAULT_REQUEST_CODE);
		}

		mActivity.getFragmentNavigator().replaceAndKeepBackStack(targetFragment, tag);
	}

	/*
	 * Permissions
	 */

	public void notifyFieldPermissionRequired(final String permission) {
		// Collects distinct permissions; a permission already noted is not added again, so the
		// bundled request asks for each one once.
		if (mRequiredPermissions == null)
			mRequiredPermissions = new ArrayList<>();

		if (mRequiredPermissions.contains(permission) == false)
			mRequiredPermissions.add(permission);
	}

	public void requestRequiredPermissionsNow() {
		if (mRequiredPermissions != null  &&  mRequiredPermissions.size() > 0) {
			// The list is copied and cleared before the request, so permissions noted afterwards
			// form the next batch; the result under REQUEST_BUNDLED_PERMISSIONS only reaches the
			// super call below.
			String[] perms = mRequiredPermissions.toArray(new String[mRequiredPermissions.size()]);
			mRequiredPermissions.clear();
			requestPermissions(perms, REQUEST_BUNDLED_PERMISSIONS);
		}
	}
	
	private ArrayList<String> mRequiredPermissions = null;

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		switch (requestCode) {
			case REQUEST_PERM_READ_CONTACTS:
				// Only the first entry is checked, because this code requests READ_CONTACTS alone.
				boolean success = grantResults != null
						&&  grantResults.length > 0
						&&  grantResults[0] == PackageManager.PERMISSION_GRANTED;
				if (success) {
					// The parked intent is cleared before it is handled, so a picked contact is
					// processed only once.
					if (mContactsResult != null) {
						Intent intent = mContactsResult;
						mContactsResult = null;
						handleContactsResult(intent);
					}
				} else {
					// On denial the intent stays parked: cancel or dismiss clears it through the
					// listeners, while Settings opens app settings and onActivityResult retries it
					// under REQUEST_PERMISSION_SETTINGS.
					new AlertDialog.Builder(getContext())
						.setTitle(StringResources.tickeos_title_need_permission_contacts)
						.setMessage(StringResources.tickeos_msg_permission_required_fillwithcontactdata)
						.setOnCancelListener(new ContactsDialogCancelListener(this))
						.setNegativeButton(StringResources.dialog_cancel, new CancelClickListener(this))
						.setPositiveButton(StringResources.dialog_settings, new SettingsClickListener(this))
						.show();
				}
				break;
		}

		// Super is called for every request code, including the one handled above.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	private void handleContactsResult(Intent data) {
		// An empty map counts as a read failure and is shown as an authorization error instead of
		// reaching onContactDataReceived.
		HashMap<String, String> contactData = new ContactReader(data.getData(), getActivity()).readContact();
		if (contactData.isEmpty()) {
			ErrorDialog.createWithMessageResId(getActivity(), StringResources.error_read_contacts_no_authorization).show();
		} else {
			onContactDataReceived(contactData);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case REQUEST_CONTACT_PICKER:
				if (resultCode == Activity.RESULT_OK) {
					// If the permission is missing, checkContactsPermission parks the intent and
					// asks for it, and handling continues in onRequestPermissionsResult.
					if (checkContactsPermission(data)) {
						handleContactsResult(data);
					}
				}
				break;
			case REQUEST_PERMISSION_SETTINGS:
				if (mContactsResult != null) {
					Intent intent = mContactsResult;
					mContactsResult = null;

					// The intent is dropped whether or not the permission was granted in settings,
					// so a denial there ends the flow.
					if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
						handleContactsResult(intent);
					}
				}
				break;
			default:
				// Decodes mapRequest codes: 0x2001 (8193) gives idx 1, the second stored pair,
				// whose ident and original code are passed on; codes outside the list go to super.
				int idx = requestCode - REQUEST_FIRST_FIELD;
				int reqCount = (mFieldRequests == null) ? 0 : mFieldRequests.size();
				if (0 <= idx  &&  idx < reqCount) {
					ProductIdentCode fr = mFieldRequests.get(idx);
					onFieldActivityResult(fr.getIdent(), fr.getCode(), resultCode, data);
				} else {
					super.onActivityResult(requestCode, resultCode, data);
				}
		}
	}

	/**
	 * Subclasses override this to receive field results with the original ident and request code
	 * restored.
	 */
	public void onFieldActivityResult(FieldKey ident, int requestCode, int resultCode, Intent data) {
		String m = "onFieldActivityResult: unhandled result: ident=" + ident + " code=" + requestCode;
	}

	private boolean checkContactsPermission(Intent data) {
		// Returns true only when READ_CONTACTS is already granted; otherwise it parks the intent,
		// requests the permission and returns false.
		boolean ret = false;

		if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
			mContactsResult = data;
			requestPermissions(
					new String[] { Manifest.permission.READ_CONTACTS },
					REQUEST_PERM_READ_CONTACTS
			);
		} else {
			ret = true;
		}

		return ret;
	}

	protected void onContactDataReceived(HashMap<String, String> contactData) {
		// only a 'stub' - implemented in 'children'
	}

	public void showContactPicker() {
		// Opens the system contacts picker; the result arrives under REQUEST_CONTACT_PICKER.
		Intent contactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);

		try {
			this.startActivityForResult(contactIntent, REQUEST_CONTACT_PICKER);
		}
		catch (ActivityNotFoundException anfe) {
			Toast.makeText(getActivity(), StringResources.tickeos_no_such_activity, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Returns true only when it popped to the root; every other path, including fragments that
	 * need no auth, returns false.
	 */
	protected boolean checkAuthChanged() {
		boolean ret = true;
		
		if (this.isAuthenticationRequired()) {
			if (MobileShopSession.isLoggedIn(getActivity()) == false) {
				LogUtils.logErrorMessage(TAG, "checkAuthChanged: not authenticated, but Fragment requires auth (this == " + this + ")");
				
				mActivity.getFragmentNavigator().popToRoot();
			} else {
				MobileShopAuthType currAuthType = MobileShopSession.getAuthType(getActivity());
				// The timestamp is checked only after a pause, when the auth type saved at pause
				// isn't ANONYMOUS and the current one is neither null nor ANONYMOUS; for example a
				// pause at 1000 ms and a login timestamp of 1500 ms means a new login happened
				// meanwhile.
				if (mLastLoginTime > -1    &&
					mLastAuthType != MobileShopAuthType.ANONYMOUS  &&
					currAuthType != null  &&  currAuthType != MobileShopAuthType.ANONYMOUS
					) {
					if (MobileShopSession.getLoginTimestamp(mActivity) > mLastLoginTime) {
						LogUtils.logErrorMessage(TAG, "checkAuthChanged: user changed / relogin performed while Fragment was in background (this == " + this + ")");
						
						mActivity.getFragmentNavigator().popToRoot();
					} else {
						ret = false;
					}
				} else {
					ret = false;
				}
			}
		} else {
			ret = false;
		}
		
		return ret;
	}

	/**
	 * Empty hook for subclasses.
	 */
	public void performFieldAction(String name, FormField ve) {
	}

	/*
	 * Deferred activity results
	 */

	public void deferActivityResult(int requestCode, int resultCode, Intent data) {
		// Queued results are kept across recreation through onSaveInstanceState.
		if (mDeferredActivityResults == null)
			mDeferredActivityResults = new ArrayDeque<>();
		mDeferredActivityResults.add(new ActivityResult(requestCode, resultCode, data));
	}

	public void replayDeferredActivityResults() {
		if (mDeferredActivityResults != null) {
			// The count is fixed first, so any result that onActivityResult defers again during
			// the replay is added at the tail and kept for the next replay instead of looping.
			int cnt = mDeferredActivityResults.size();

			// ArrayDeque cannot handle iteration while items are removed or added, so we loop using 'remove' until empty (count==0)
			while (cnt > 0) {
				ActivityResult ar = mDeferredActivityResults.remove();
				onActivityResult(ar.getRequestCode(), ar.getResultCode(), ar.getData());

				--cnt;
			}

			// 'remove' removes from head and 'add' adds to the tail
			int sz2 = mDeferredActivityResults.size();
		}
	}

	public void purgeDeferredActivityResults() {
		if (mDeferredActivityResults != null) {
			// Drops all queued results without delivering them.
			mDeferredActivityResults = null;
		}
	}

	/*
	 * Redirection / Manipulation of request codes for field requests
	 */

	public void startActivityForResult(final Intent intent, final FieldKey ident, final int requestCode) {
		// Sends the intent with the mapped code, so the result comes back through the default
		// branch of onActivityResult.
		int subReq = this.mapRequest(ident, requestCode);
		startActivityForResult(intent, subReq);
	}

	public int mapRequest(final FieldKey ident, final int requestCode) {
		if (mFieldRequests == null)
			mFieldRequests = new ArrayList<>();

		ProductIdentCode fr = new ProductIdentCode(ident, requestCode);

		// A pair equal to a stored one under ProductIdentCode.equals reuses that index; otherwise
		// the pair is appended.
		int idx = mFieldRequests.indexOf(fr);
		if (idx < 0) {
			idx = mFieldRequests.size();        // append
			mFieldRequests.add(fr);
		}

		// For example the first stored pair gets 0x2000 (8192) and the third gets 0x2002 (8194).
		return (REQUEST_FIRST_FIELD + idx);
	}
}
