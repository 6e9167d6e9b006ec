/*
 * Handles a tap on a credit product on the dashboard. A product visible in the product list opens
 * its ProductFragment tagged with origin "credit". Otherwise the journey planner is launched if
 * the product can be bought there, and failing that a not-purchasable dialog appears.
 */
package app.storage;

import android.support.v7.app.AlertDialog;
import android.view.View;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.model.catalog.BaseProduct;
import de.rendavia.mticket.resourceloader.LibraryManager;

final class CreditPurchaseClickListener implements View.OnClickListener
{
	private DashboardFragment	fragment;
	private BaseProduct			item;


	CreditPurchaseClickListener(DashboardFragment fragment, BaseProduct item)
	{
		this.fragment = fragment;
		this.item = item;
	}


	@Override
	public final void onClick(View v)
	{
		int messageId = -1; // -1 means that no dialog is shown
		if (item != null && item.isVisibleInProductlist())
		{
			int productId = item.getProductId();
			BackendManager.getActiveBackend();
			this.fragment.getContext();
			ProductFragment fragment = new ProductFragment(this.fragment.getFragmentContext(), productId, null);
			fragment.initArguments().putString("origin", "credit");
			this.fragment.mActivity.getFragmentNavigator().replaceWithBackStack(fragment, ProductFragment.TAG);
		}
		else
		{
			messageId = StringResources.tickeos_credit_notpurchasable_msg;

			// Purchase via the journey planner instead, if available
			if (item != null && item.isPurchasableViaTimetable() && LibraryManager.getJourneyPlannerIntent() != null)
			{
				// No dialog needed in this case
				this.fragment.launchIntent(LibraryManager.getJourneyPlannerIntent());
				return;
			}
		}

		// Only the not-purchasable path reaches here with a message set, and a null item also
		// lands on that path. The neutral button has no listener, so pressing it just closes the
		// dialog.
		if (messageId != -1)
		{
			//Show AlertDialog box with OK button
			AlertDialog.Builder infoBuilder = new AlertDialog.Builder(this.fragment.getContext());
			infoBuilder.setMessage(messageId);
			infoBuilder.setNeutralButton(StringResources.dialog_set, null);
			infoBuilder.show();
		}
	}
}
