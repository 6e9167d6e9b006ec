/*
 * Turns the account layout loaded for PasswordChangeFragment into its editable form. onResult acts
 * only while the fragment is visible. It swaps the progress views for the content area and
 * re-enables the save button. On HTTP 200 it rebuilds one FieldBlockView per layout block inside
 * the fragment's inflation area, then wraps the list in a SimpleFieldManager stored as the
 * fragment's passwordForm. Other statuses raise an error dialog; a missing response is only
 * logged.
 */
package app.storage;

import de.rendavia.mticket.ErrorDialog;
import de.rendavia.mticket.model.response.LayoutBlocks;
import de.rendavia.mticket.model.catalog.LayoutBlock;
import de.rendavia.mticket.request.HttpResponseStatus;
import de.rendavia.mticket.view.FieldBlockView;
import de.rendavia.mticket.view.SimpleFieldManager;
import de.rendavia.ticketkauf.service.ServiceCallback;
import de.rendavia.ticketkauf.service.ServiceResult;

import java.net.HttpURLConnection;
import java.util.Iterator;

final class AccountLoadCallback implements ServiceCallback<LayoutBlocks> {

	private PasswordChangeFragment owner;


	AccountLoadCallback(PasswordChangeFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onResult(ServiceResult<LayoutBlocks> result) {
		// Skips all work once the fragment is no longer visible, so a late response leaves its
		// views alone.
		if (owner.isVisible()) {
			this.owner.showContent();

			this.owner.getNavigationController().setMenuVisible(false);
			this.owner.getNavigationController().setNavButtonEnabled(true);

			if (result.getResponse() != null) {
				HttpResponseStatus status = result.getResponse().getStatus();
				if (status.getStatusCode() == HttpURLConnection.HTTP_OK) {
					this.owner.accountData = result.getData();

					// Clearing both the views and formFields before the refill keeps them in step,
					// so a reload on a later onStart does not duplicate fields.
					this.owner.inflationArea.removeAllViews();
					this.owner.formFields.clear();
					if (this.owner.accountData == null) {
						LogUtils.logErrorMessage(PasswordChangeFragment.TAG, "Server returning invalid response");
					} else {
						Iterator iterator = this.owner.accountData.getLayoutBlocks().iterator();

						while (iterator.hasNext()) {
							LayoutBlock lb = (LayoutBlock) iterator.next();
							FieldBlockView fieldBlock = new FieldBlockView(this.owner.getActivity(), lb,
									owner, false);
							this.owner.formFields.add(fieldBlock);
							this.owner.inflationArea.addView(fieldBlock);
						}
						// passwordForm is set only here; while it stays null, the save click in
						// PasswordChangeFragment does nothing.
						this.owner.passwordForm = new SimpleFieldManager(owner.mActivity, owner.formFields);
					}
				} else {
					ErrorDialog.createForStatus(this.owner.mActivity, status).show();
				}
			} else {
				LogUtils.logErrorMessage(PasswordChangeFragment.TAG, "onRequestResult: reponse object is null");
			}
		}
	}

	/**
	 * Cancellation leaves the screen exactly as onStart set it.
	 */
	@Override
	public final void onCancelled() {
	}
}
