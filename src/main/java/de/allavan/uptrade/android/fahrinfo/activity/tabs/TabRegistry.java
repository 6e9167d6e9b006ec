/*
 * Builds the app's fixed list of tabs once, when the class loads, and looks up each tab's title
 * and icon in resources by its tab id. The static block puts each tab in a map keyed by id, copies
 * the values into a list, sorts that list with TabOrderComparator and wraps it as read-only.
 * getTabs hands the same list to every caller.
 */
package de.allavan.uptrade.android.fahrinfo.activity.tabs;

import android.content.Context;

import app.storage.ResourceLookup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TabRegistry {
	private static final List<TabItem> TABS;
	private static final Comparator<TabItem> TAB_ORDER = new TabOrderComparator();

	static {
		// The map is keyed by tabId, so a later tab with an id that is already present replaces
		// the earlier one.
		final Map<String, TabItem> map = new HashMap<>();
		putTab( map, new TimetableTab( "timetable" ) );
		putTab( map, new MonitorTab( "monitor" ) );
		putTab( map, new SurroundingTab( "surrounding" ) );
		putTab( map, new MTicketTab( "mticket" ) );
		putTab( map, new MapsTab( "maps" ) );
		putTab( map, new ReportsTab( "reports" ) );
		putTab( map, new SettingsTab( "settings" ) );

		final ArrayList<TabItem> tabList = new ArrayList<>();
		tabList.addAll( map.values() );
		// HashMap iteration order is unspecified, so this sort by sortOrder is what fixes the
		// order in which the tabs appear.
		Collections.sort( tabList, TAB_ORDER );

		final ArrayList<String> ids = new ArrayList<>();
		for ( final TabItem item : tabList ) {
			if ( item.persistent ) {
				ids.add( item.tabId );
			}
		}

		Collections.unmodifiableMap( map );
		// Callers of getTabs receive this wrapper, so any attempt to add or remove a tab throws
		// UnsupportedOperationException.
		TABS = Collections.unmodifiableList( tabList );
		Collections.unmodifiableList( ids );
	}

	public static String getTabTitle(final Context context, final TabItem tab) {
		return ResourceLookup.findStringResourceMin( context, 3, "tab", tab.tabId, "title" );
	}

	public static int getTabIcon(final Context context, final TabItem tab, final boolean selected) {
		final String tabId = tab.tabId;
		return selected
			? ResourceLookup.findResourceId( context, "drawable", "ic_tab", tabId, "active" )
			: ResourceLookup.findResourceId( context, "drawable", "ic_tab", tabId );
	}

	private static void putTab(final Map<String, TabItem> map, final TabItem tab) {
		map.put( tab.tabId, tab );
	}

	public static List<TabItem> getTabs() {
		return TABS;
	}
}
