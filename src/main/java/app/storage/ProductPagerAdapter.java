/*
 * Supplies the fragments and titles for the product pager's two fixed tabs, products then
 * favorites. The order of the tabs list defines the positions, so indexOfTab and tabAt translate
 * between stored ProductTab values and pager positions. A tab outside the two handled cases raises
 * an IllegalStateException whose message describes that tab, this adapter's tabs, the known tabs
 * and all enum values.
 */
package app.storage;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import de.rendavia.mticket.fragment.context.CartContextProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class ProductPagerAdapter extends FragmentPagerAdapter {
    private static final String TAG = ProductPagerAdapter.class.getSimpleName();

    private final ArrayList<ProductTab> tabs = new ArrayList<>();

    private final Context context;
    private final CartContextProvider conFragment;
    private final Bundle arguments;

    public ProductPagerAdapter(final Context context, final FragmentManager fm,
            final CartContextProvider conFragment, final Bundle arguments) {

        super(fm);

        this.context = context;
        this.conFragment = conFragment;
        this.arguments = arguments;

        tabs.add(ProductTab.PRODUCTS);
        tabs.add(ProductTab.FAVORITES);
    }

    @Override
    public Fragment getItem(final int position) {
        final Fragment result;

        final ProductTab tab = tabs.get(position);
        switch (tab) {
            case PRODUCTS:
                final ProductListFragment fragment = new ProductListFragment(conFragment);
                fragment.setArguments(arguments);
                result = fragment;

                break;
            case FAVORITES:
                result = new FavoritesFragment(conFragment);

                break;
            default:
                throw unknownTabError(tab);
        }

        return result;
    }

    /**
     * @see FragmentPagerAdapter#getCount()
     */
    @Override
    public int getCount() {
        return tabs.size();
    }

    /**
     * @see FragmentPagerAdapter#getPageTitle(int)
     */
    @Override
    public CharSequence getPageTitle(final int position) {
        final String result;

        final ProductTab tab = tabs.get(position);
        switch (tab) {
            case PRODUCTS:
                result = getTabTitle(StringResources.tab_name_products);

                break;
            case FAVORITES:
                result = getTabTitle(StringResources.tab_name_favorites);

                break;
            default:
                throw unknownTabError(tab);
        }

        return result;
    }

    private String getTabTitle(final int resId) {
        // Titles are upper-cased with German locale rules whatever the device locale.
        return context.getString(resId).toUpperCase(Locale.GERMANY);
    }

    public final int indexOfTab(final ProductTab tab) {
        // Returns -1 when the tab is not in the pager; ProductTabsFragment then falls back to
        // index 0.
        return tabs.indexOf(tab);
    }

    public final ProductTab tabAt(final int position) {
        return tabs.get(position);
    }

    private IllegalStateException unknownTabError(final ProductTab tab) {
        final String description =
                "tab=" + describeTab(tab)
                        + " tabs=" + describeTabs(tabs)
                        + " known=" + describeTabs(ListUtils.listOf(ProductTab.PRODUCTS, ProductTab.FAVORITES))
                        + " enumValues=" + describeTabs(Arrays.asList(ProductTab.values()));

        return new IllegalStateException(description);
    }

    private static String describeTabs(final List<ProductTab> tabs) {
        final StringBuilder description = new StringBuilder();

        description.append("[");

        for (final ProductTab tab : tabs) {
            // The builder already holds "[" (length 1), so the separator is only added before the
            // second and later tabs, giving for example [A, B].
            if (description.length() > 1) {
                description.append(", ");
            }

            description.append(describeTab(tab));
        }

        description.append("]");

        return description.toString();
    }

    private static String describeTab(final ProductTab tab) {
        // The identity hash tells distinct instances apart, and null is written literally.
        return tab == null
                ? "null"
                : "Tab@" + System.identityHashCode(tab) + "{" + tab.toString() + "(" + tab.getValue() + ")}";
    }
}
