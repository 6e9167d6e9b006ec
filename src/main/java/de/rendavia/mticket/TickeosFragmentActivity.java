/*
 * Builds the screen frame shared by the mTicket activities. It picks one of four layouts depending
 * on whether the library supplies a drawer factory and/or a tab-bar view provider, then installs
 * the toolbar, drawer and tab bar. It then creates the FragmentNavigator and NavigationController
 * on the fragment container, which subclasses use through protected fields that stay null until
 * super.onCreate has run. It also installs a chained uncaught-exception handler and migrates
 * legacy prefs. Cookie handling is routed through SessionCookieManager, whose cookies are flushed
 * on every pause.
 */
package de.rendavia.mticket;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.FrameLayout;

import app.storage.ActionListener;
import app.storage.ChainedExceptionHandler;
import app.storage.CrashHandler;
import app.storage.LegacyPrefsMigrator;
import app.storage.LogUtils;
import app.storage.ResponseStatusListener;
import app.storage.SessionCookieManager;
import app.storage.ViewIds2;

import de.rendavia.mticket.resourceloader.LibraryManager;
import de.rendavia.mticket.view.NavigationController;

import java.net.CookieHandler;

/**
 * Base class for mTicket activities. Sets up the layout with optional drawer
 * and tab bar, the fragment navigation and the cookie handling.
 */
public abstract class TickeosFragmentActivity extends AppCompatActivity implements ResponseStatusListener, ActionListener {

    private static String TAG = TickeosFragmentActivity.class.getSimpleName();

    /**
     * Both are created at the end of onCreate, after the layout is set, because they look up the
     * fragment container in it.
     */
    protected FragmentNavigator fragmentController;
    protected NavigationController viewController;

    /**
     * Both stay null without a drawer factory; every method that uses them checks for that first.
     */
    private ActionBarDrawerToggle drawerToggle;
    private DrawerLayout drawerLayout;

    /**
     * set up mTicket library
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LegacyPrefsMigrator.migrateLegacyPrefs(this);

        // Each onCreate installs a new handler chain containing CrashHandler as the process-wide
        // default.
        ChainedExceptionHandler handler = new ChainedExceptionHandler();
        getApplicationContext();
        handler.addHandler(new CrashHandler());
        Thread.setDefaultUncaughtExceptionHandler(handler);

        /**
         * Initializes the LibraryManager class.
         */
        LibraryManager.init(getApplicationContext());


        final DrawerFactory drawerFactory = TickeosLibrary.getDelegate();
        final ViewProvider tabBarHandler = TickeosLibrary.getSettings();

        int layoutRes;
        // With both providers the combined layout is used; otherwise the tab-bar-only, drawer-only
        // or plain layout is chosen.
        if (tabBarHandler != null && drawerFactory != null) {
            layoutRes = R.layout.tickeos_activity_drawer_and_tabbar;
        } else if (tabBarHandler != null) {
            layoutRes = R.layout.tickeos_activity_tabbar;
        } else if (drawerFactory != null) {
            layoutRes = R.layout.tickeos_activity_drawer;
        } else {
            layoutRes = R.layout.tickeos_activity;
        }
        setContentView(layoutRes);

        Toolbar toolbar = (Toolbar) findViewById(ViewIds2.tickeos_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        if (drawerFactory != null) {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
            drawerLayout = (DrawerLayout) findViewById(ViewIds2.tickeos_drawer_layout);
            ViewGroup navigationContainer = (ViewGroup) findViewById(ViewIds2.tickeos_navigation_container);
            View v = drawerFactory.createDrawerView(this, navigationContainer, drawerLayout);
            navigationContainer.addView(v);
            drawerToggle = drawerFactory.createDrawerToggle(this, drawerLayout);
            if (drawerToggle != null) {
                // With LibraryManager.enabled, the drawer indicator is hidden and the home button
                // acts as back (see onOptionsItemSelected); otherwise the toggle follows the
                // drawer's open and close events.
                if (LibraryManager.enabled) {
                    drawerToggle.setDrawerIndicatorEnabled(false);
                } else {
                    drawerLayout.setDrawerListener(drawerToggle);
                }
            }
        }
        if (tabBarHandler != null) {
            ViewGroup tabViewStub = (ViewGroup) findViewById(ViewIds2.tabViewStub);
            if(null==tabViewStub) {
                LogUtils.logErrorMessage(TAG, "ERROR tabViewStub == null");
            }
            if(null==tabBarHandler) {
                LogUtils.logErrorMessage(TAG, "ERROR tabBarHandler == null");
            }
            View v = tabBarHandler.getView();
            if(null==v) {
                LogUtils.logErrorMessage(TAG, "ERROR tabBarHandler.getTabBarLayout(this, tabView) == null");
            }
            tabViewStub.addView(v);
            // With a tab bar, the window is neither resized nor panned for the soft keyboard, so
            // the tab bar stays where it is.
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
        fragmentController = new FragmentNavigator(
            getSupportFragmentManager(), ViewIds2.tickeos_fragment_container);
        FrameLayout frameContainer = (FrameLayout) findViewById(ViewIds2.tickeos_fragment_container);
        viewController = new NavigationController(this, frameContainer);


        // WebView cookies are accepted, and SessionCookieManager becomes the default CookieHandler
        // for java.net connections.
        CookieSyncManager.createInstance(this.getApplicationContext());
        CookieManager.getInstance().setAcceptCookie(true);
        CookieHandler.setDefault(SessionCookieManager.getInstance());

    }

    @Override
    protected void onPause() {
        // Cookies are flushed before pausing so they are persisted while the app is in the
        // background.
        SessionCookieManager.getInstance().flushCookies();
        super.onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (drawerToggle != null) {
            drawerToggle.onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (drawerToggle != null) {
            // Sync the toggle state after onRestoreInstanceState has occurred.
            drawerToggle.syncState();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // When LibraryManager.enabled, the home button is handled as back before the drawer toggle
        // gets the event.
        if (LibraryManager.enabled && item != null
                && item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        if (drawerToggle != null && drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * If the drawer is open adjusts the state by closing it.
     *
     * @return Whether the back listener should be called
     */
    public final boolean closeDrawerIfOpen() {
        // The return value is inverted: true means no drawer was open and back handling should
        // continue; false means the drawer was closed and the press is consumed.
        if (drawerLayout == null || !drawerLayout.isDrawerOpen(GravityCompat.START)) {
            return true;
        }
        drawerLayout.closeDrawers();
        return false;
    }
}
