/*
 * Dashboard tap handler that creates a FavoritesFragment for the dashboard's fragment context and
 * hands it to the activity's fragment navigator under FavoritesFragment.TAG.
 */
package app.storage;

import android.view.View;

final class OpenDetailClickListener implements View.OnClickListener
{
	private DashboardFragment	fragment;


	OpenDetailClickListener(DashboardFragment fragment)
	{
		this.fragment = fragment;
	}


	@Override
	public final void onClick(View v)
	{
		BackendConfigRegistry.getBackendConfig();
		FavoritesFragment fragment = new FavoritesFragment(this.fragment.getFragmentContext());
		this.fragment.mActivity.getFragmentNavigator().replaceWithBackStack(fragment, FavoritesFragment.TAG);
	}
}
