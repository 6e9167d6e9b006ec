/*
 * Supplies the three debug tabs to a ViewPager: position 0 is app info, 1 is the invocation log
 * list and 2 is the debug options. Tab titles come from string resources through the stored
 * context. getCount limits the pager to positions 0 to 2, so getItem's null default is not reached
 * in normal paging.
 */
package app.storage;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public final class DebugPagerAdapter extends FragmentPagerAdapter {

    /**
     * Used only to resolve the tab title strings.
     */
    private final Context context;

    public DebugPagerAdapter(final Context context, final FragmentManager fragmentManager) {
        super(fragmentManager);
        this.context = context;
    }

    @Override
    public Fragment getItem(final int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new AppInfoFragment();
                break;
            case 1:
                fragment = new InvocationListFragment();
                break;
            case 2:
                fragment = new DebugOptionsFragment();
                break;
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(final int position) {
        CharSequence result = null;
        switch (position) {
            case 0:
                result = context.getString(StringResources.tickeos_tab_version);
                break;
            case 1:
                result = context.getString(StringResources.tickeos_tab_log);
                break;
            case 2:
                result = context.getString(StringResources.tickeos_tab_debug);
                break;
            // Any position outside 0 to 2 falls back to the base class title.
            default:
                result = super.getPageTitle(position);
        }
        return result;
    }

    @Override
    public int getCount() {
        return 3;
    }
}
