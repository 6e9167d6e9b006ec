package de.rendavia.mticket;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.View;
import android.view.ViewGroup;

/**
 * Interface for view elements used in custom navigation drawers.
 */
public interface DrawerFactory {

    /**
     * Generates custom view elements to be placed inside the drawer.
     * @param context Current context
     * @param parent Drawer root
     * @param drawer Drawer itself
     * @return Custom view element
     */
    View createDrawerView(Context context, ViewGroup parent, DrawerLayout drawer);

    /**
     * Generates custom drawer toggle for custom view element.
     * @param activity Current activity
     * @param drawer Drawer layout
     * @return Drawer toggle
     */
    ActionBarDrawerToggle createDrawerToggle(Activity activity, final DrawerLayout drawer);
}
