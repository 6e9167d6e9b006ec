/*
 * Screen listing the account's granted permissions, with a revoke action. onResume starts a
 * TConnectLoadTask if no form has been built yet. That task and TConnectRevokeTask both redraw
 * blocksContainer and replace permissionsForm, and each clears its own task field on reset.
 * onPause cancels whichever task is running.
 */
package app.storage;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import de.rendavia.mticket.BaseTickeosFragment;
import de.rendavia.mticket.ServiceRequestTask;
import de.rendavia.mticket.model.auth.ErrorResponse;
import de.rendavia.mticket.model.auth.LayoutContainer;
import de.rendavia.mticket.view.FieldManager;

public class TConnectPermissionsFragment extends BaseTickeosFragment {
	ViewGroup blocksContainer;
	FieldManager permissionsForm;
	/**
	 * Each task field holds at most one task; starting a new one cancels the previous one first.
	 */
	ServiceRequestTask<LayoutContainer> loadTask;
	ServiceRequestTask<ErrorResponse> revokeTask;
	View emptyView;
	View loadingView;

	public TConnectPermissionsFragment() {}

	@Override
	public boolean isAuthenticationRequired() {
		return true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
			savedInstanceState) {
		View rootView = inflater
				.inflate(R.layout.tickeos_fragment_tconnectlist, null, false);
		blocksContainer = (ViewGroup) rootView.findViewById(R.id.blocks);
		emptyView = rootView.findViewById(R.id.empty);
		loadingView = rootView.findViewById(R.id.spinner_loading);

		return rootView;
	}

	@Override
	public void onStart(){
		super.onStart();

		getNavigationController().hideNavigation();
		getNavigationController().setTitle(StringResources.tickeos_headline_tconnect_permissions);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Loads only while no form exists, so if a pause cancels a load, the next resume starts it
		// again.
		if (permissionsForm == null) {
			GetAccountRequest request = new GetAccountRequest(getContext());

			if (loadTask != null) {
				loadTask.cancel();
			}
			loadingView.setVisibility(View.VISIBLE);
			loadTask = new TConnectLoadTask(
					this, getContext(), mActivity, mActivity)
					.execute(request);
		}
	}

	@Override
	public void onPause() {
		if (loadTask != null) {
			loadTask.cancel();
		}
		if (revokeTask != null) {
			revokeTask.cancel();
		}

		super.onPause();
	}

	@Override
	public void performFieldAction(String action, FormField field) {
		// The revoke action sends the current field values as JSON; any other action name goes to
		// the base fragment.
		if ("tconnect_revoke".equals(action)) {
			// There is nothing to send before the list has loaded.
			if (permissionsForm == null) {
				return;
			}

			JsonObject form = new JsonObject();

			permissionsForm.updateFields(form, false, false);

			if (revokeTask != null) {
				revokeTask.cancel();
			}
			PostJsonRequest request = new PostJsonRequest(getContext(), form);
			revokeTask = new TConnectRevokeTask(
					this, getContext(), mActivity, mActivity)
					.execute(request);
		} else {
			super.performFieldAction(action, field);
		}
	}
}
