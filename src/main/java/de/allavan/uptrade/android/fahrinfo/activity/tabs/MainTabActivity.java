/*
 * Hosts the tab container and the navigation drawer: onCreate builds the drawer, takes its rows as
 * the tab list of a TabController, then restores the saved tab, opens a tab from a data URI, or
 * opens the requested, stored or first tab. A StepCoordinator runs the content download steps on
 * every resume, is paused in onPause and halted in onDestroy. Tab changes update the title and
 * store the tab for the next start; tabs without a fragment start their activity for a result, and
 * back goes to the previous tab before closing.
 */
package de.allavan.uptrade.android.fahrinfo.activity.tabs;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import app.storage.CompletionListener;
import app.storage.ManifestDownloadStep;
import app.storage.StepCoordinator;
import app.storage.TabController;
import de.allavan.uptrade.android.core.EosApplication;
import de.allavan.uptrade.android.fahrinfo.activity.settings.SettingsManager;
import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.allavan.uptrade.android.fahrinfo.mobileshop.DrawerController;
import de.allavan.uptrade.android.fahrinfo.mobileshop.TicketLauncher;

/**
 * The app's main screen: the tabs in one container, chosen from the navigation drawer. Each
 * choice in the drawer starts this activity anew with the chosen tab.
 */
public final class MainTabActivity extends AppCompatActivity implements TabControllerProvider, CompletionListener {

	/**
	 * The class name prefix keeps these extra keys apart from other extras on the same intent.
	 */
	private static final String EXTRA_TAB = MainTabActivity.class.getName() + ".TAB";
	private static final String EXTRA_PARAMS = MainTabActivity.class.getName() + ".PARAMS";
	/** Request code of the activities of fragmentless tabs. */
	private static final int REQUEST_TAB = 33;

	private TabController tabController;
	private ActionBarDrawerToggle drawerToggle;
	private StepCoordinator steps;

	public static Intent createIntent(String tabId, Bundle params) {
		return createIntent(tabId, params, false);
	}

	/**
	 * @param noAnimation true to show the tab without a transition
	 */
	public static Intent createIntent(String tabId, Bundle params, boolean noAnimation) {
		final Intent intent = new Intent(EosApplication.getInstance(), MainTabActivity.class);
		intent.putExtra(EXTRA_TAB, tabId);
		if (params != null) {
			intent.putExtra(EXTRA_PARAMS, params);
		}
		// CLEAR_TOP drops the activities above an existing MainTabActivity, so a tab chosen
		// elsewhere returns to this screen rather than stacking another; NEW_TASK lets the intent
		// be started from a non-activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		if (noAnimation) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		}
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_tab);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

		final Intent intent = getIntent();
		String tabId = intent.getStringExtra(EXTRA_TAB);
		// Only a fresh start falls back to the stored tab; after recreation the saved state
		// decides instead.
		if (tabId == null && savedInstanceState == null) {
			tabId = SettingsManager.getInstance().getCurrentTab();
		}

		// The drawer lists the app's tabs and the entries of the downloaded menu.
		final DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		final ViewGroup navigation = (ViewGroup) findViewById(R.id.navigation_container);
		// An empty string is passed instead of null when no tab is known.
		final DrawerController drawer = new DrawerController(tabId != null ? tabId : "");
		final View drawerView = drawer.createDrawerView(this, navigation, drawerLayout);
		navigation.addView(drawerView);
		drawerToggle = drawer.createDrawerToggle(this, drawerLayout);
		drawerLayout.addDrawerListener(drawerToggle);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		final List<TabItem> tabs = new ArrayList<>();
		// The tab list is read back from the drawer's adapter in row order, so the container and
		// the drawer hold the same tabs; the drawer view must therefore be built first.
		final ListAdapter rows = ((ListView) drawerView.findViewById(R.id.drawer_listview)).getAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			tabs.add((TabItem) rows.getItem(i));
		}
		tabController = new MainTabController(tabs, getSupportFragmentManager());

		if (savedInstanceState != null) {
			tabController.restoreState(savedInstanceState);
			updateTitle();
		} else {
			final Uri uri = intent.getData();
			// A URI the controller cannot open, shown by a null result, falls back to the tab from
			// the extras.
			if (uri == null || tabController.openUri(uri) == null) {
				openTabOrFirst(tabId, intent.getBundleExtra(EXTRA_PARAMS));
			}
		}
		// Checks the content whenever the screen shows, and downloads it when it is missing or
		// out of date.
		steps = new StepCoordinator(this, this);
		steps.addStep(new ManifestDownloadStep(this));
		// The pending intent points back at this activity and is created immutable.
		steps.setPendingIntent(PendingIntent.getActivity(this, 0, new Intent(this, MainTabActivity.class),
				PendingIntent.FLAG_IMMUTABLE));
	}

	/**
	 * An unknown tab id opens the first tab.
	 */
	private void openTabOrFirst(String tabId, Bundle params) {
		if (tabId != null) {
			tabController.openTabQuietly(tabId, params);
		}
		// A null or unknown id leaves no current tab, and then the first registered tab opens.
		if (tabController.getCurrentTabName() == null) {
			tabController.openTabQuietly(TabRegistry.getTabs().get(0).tabId, null);
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Brings the toggle icon in line with the drawer's restored open or closed state.
		drawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		drawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onResume() {
		super.onResume();
		steps.runSteps();
		steps.begin();
	}

	@Override
	protected void onPause() {
		steps.pauseSteps();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		steps.halt();
		super.onDestroy();
	}

	/**
	 * Nothing to do when the steps succeed; the tab already shows.
	 */
	@Override
	public void onComplete() {
	}

	/**
	 * Without content the app cannot work, so declining the first download closes it.
	 */
	@Override
	public void onFailure(boolean aborted) {
		// Only an aborted run closes the app; other failures leave the screen open.
		if (aborted) {
			exitApp();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The drawer toggle gets the home button first and opens or closes the drawer.
		return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the current tab and the last non-transient tab by name under these keys.
		outState.putString("tabm_current", tabController.getCurrentTabName());
		outState.putString("tabm_lastnontransient", tabController.getLastNonTransientTabName());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to the ticket launcher first, whatever its request code.
		TicketLauncher.handleTabResult(this, requestCode, resultCode);
		// Back from the activity of a fragmentless tab, the container shows the tab before it.
		if (requestCode == REQUEST_TAB && !isFinishing() && tabController.getCurrentFragment() == null
				&& !tabController.returnToLastTab()) {
			// No current fragment and no earlier tab to return to, so the first registered tab
			// fills the container.
			tabController.openTabQuietly(TabRegistry.getTabs().get(0).tabId, null);
		}
	}

	@Override
	public void onBackPressed() {
		// Back goes first to the current fragment, then to the previous tab, and only then closes
		// the app, asking first if the setting requires it.
		final TabFragment current = tabController.getCurrentFragment();
		if (current != null && current.onBackPressed()) {
			return;
		}
		if (tabController.returnToLastTab()) {
			return;
		}
		if (SettingsManager.getInstance().isActivityCloseConfirmation()) {
			new AlertDialog.Builder(this)
					.setMessage(R.string.dialog_close_app)
					.setPositiveButton(R.string.dialog_close_app_yes, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							exitApp();
						}
					})
					.setNegativeButton(R.string.cancel, null)
					.show();
		} else {
			exitApp();
		}
	}

	public void exitApp() {
		// Closing the app means finishing this activity only.
		finish();
	}

	@Override
	public TabController getTabController() {
		return tabController;
	}

	private void updateTitle() {
		// A tab id not listed in TabRegistry leaves the title unchanged.
		final TabItem tab = findTab(tabController.getCurrentTabName());
		if (tab != null) {
			setTitle(TabRegistry.getTabTitle(this, tab));
		}
	}

	private static TabItem findTab(String tabId) {
		for (final TabItem tab : TabRegistry.getTabs()) {
			if (tab.tabId.equals(tabId)) {
				return tab;
			}
		}
		return null;
	}

	/**
	 * Gets the controller's callbacks; as an inner class it can use the activity's title and
	 * startActivityForResult.
	 */
	private final class MainTabController extends TabController {

		MainTabController(List<TabItem> tabs, FragmentManager fragmentManager) {
			super(tabs, fragmentManager);
		}

		@Override
		public void onTabChanged(TabItem tab) {
			updateTitle();
			// The app starts again with the last tab that shows a screen.
			if (!tab.persistent) {
				SettingsManager.getInstance().setCurrentTab(tab.tabId);
			}
		}

		@Override
		public void onNewIntent(Intent intent) {
			if (intent != null) {
				// REQUEST_TAB lets onActivityResult tell a fragmentless tab's return apart from
				// other results.
				startActivityForResult(intent, REQUEST_TAB);
			}
		}
	}
}
