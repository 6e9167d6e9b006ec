/*
 * Opens the product list for one category by passing a bundle to LibraryManager.startTickeos. The
 * action key selects SHOW_PRODCUT_LIST_SCREEN, and the category id key selects the category.
 */
package app.storage;

import android.os.Bundle;
import android.view.View;

import de.rendavia.mticket.ScreenTarget;
import de.rendavia.mticket.TickeosActivity;
import de.rendavia.mticket.model.catalog.Category;
import de.rendavia.mticket.resourceloader.LibraryManager;

final class ProductListClickListener implements View.OnClickListener
{
	private DashboardFragment	fragment;
	private Category			category;


	ProductListClickListener(DashboardFragment fragment, Category category)
	{
		this.fragment = fragment;
		this.category = category;
	}


	@Override
	public final void onClick(View v)
	{
		BackendConfigRegistry.getBackendConfig();
		Bundle bundle = new Bundle();
		bundle.putSerializable("de.rendavia.mticket.TickeosLibrary.ACTION", ScreenTarget.SHOW_PRODCUT_LIST_SCREEN);
		bundle.putInt("de.rendavia.mticket.TickeosLibrary.PRODUCT_CATEGORY_ID", category.getCategoryId());
		// The cast requires the dashboard to be hosted by a TickeosActivity.
		LibraryManager.startTickeos((TickeosActivity) this.fragment.getActivity(), bundle);
	}
}
