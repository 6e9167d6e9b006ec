/*
 * Tap handler with the same effect as DirectPurchaseClickListener: it opens the product's
 * ProductFragment with origin "direct" via the fragment navigator. The item must be non-null,
 * since its id is read unconditionally.
 */
package app.storage;

import android.view.View;

import de.rendavia.mticket.model.catalog.BaseProduct;

final class DirectTicketClickListener implements View.OnClickListener
{
	private DashboardFragment	fragment;
	private BaseProduct			item;


	DirectTicketClickListener(DashboardFragment fragment, BaseProduct item)
	{
		this.fragment = fragment;
		this.item = item;
	}


	@Override
	public final void onClick(View v)
	{
		int productId = item.getProductId();
		BackendConfigRegistry.getBackendConfig();
		ProductFragment fragment = new ProductFragment(this.fragment.getFragmentContext(), productId, null);
		fragment.initArguments().putString("origin", "direct");
		this.fragment.mActivity.getFragmentNavigator().replaceWithBackStack(fragment, ProductFragment.TAG);
	}
}
