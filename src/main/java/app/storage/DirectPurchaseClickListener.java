/*
 * Opens the bound product's ProductFragment, marked with origin "direct", through the dashboard
 * activity's fragment navigator. Unlike CreditPurchaseClickListener it performs no visibility
 * check, and item must be non-null.
 */
package app.storage;

import android.view.View;

import de.rendavia.mticket.model.catalog.BaseProduct;

final class DirectPurchaseClickListener implements View.OnClickListener
{
	private DashboardFragment	fragment;
	private BaseProduct			item;


	DirectPurchaseClickListener(DashboardFragment fragment, BaseProduct item)
	{
		this.fragment = fragment;
		this.item = item;
	}


	@Override
	public final void onClick(View v)
	{
		BackendConfigRegistry.getBackendConfig();
		ProductFragment fragment = new ProductFragment(this.fragment.getFragmentContext(), item.getProductId(), null);
		fragment.initArguments().putString("origin","direct");
		this.fragment.mActivity.getFragmentNavigator().replaceWithBackStack(fragment, ProductFragment.TAG);
	}
}
