package app.storage;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.rendavia.mticket.BuyFlowFragment;
import de.rendavia.mticket.fragment.context.CartContextProvider;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;

/**
 * Shows the product tabs in a view pager and remembers the last active tab.
 */
public class ProductListFragment extends BuyFlowFragment {

    public static final String TAG = ProductListFragment.class.getSimpleName();

    private ViewPager pager;
    private ProductPagerAdapter adapter;

    /**
     * Default-Konstruktor
     */
    public ProductListFragment() {
        super();
    }

    public ProductListFragment(CartContextProvider conFragment) {
        super(conFragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        ViewGroup inflatedView = (ViewGroup) inflater.inflate(LayoutIds.fragment_productlist_pager, container, false);
        pager = (ViewPager) inflatedView.findViewById(ViewIds.tickeos_productlist_pager);
        adapter = new ProductPagerAdapter(getActivity(), getChildFragmentManager(), getConFragment(), getArguments());
        // Keeps one page on each side of the current one alive, so switching between the two tabs
        // does not recreate the other page.
        pager.setOffscreenPageLimit(1);
        pager.setAdapter(adapter);
        return inflatedView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The stored value is a tab value, not a pager index. An unknown stored number makes
        // fromValue return null, so it falls back to PRODUCTS.
        ProductTab tabSetting = ProductTab.fromValue(AppPrefs.getInteger(getActivity(), MobileShopPrefKey.LAST_ACTIVE_PRODUCT_TAB, ProductTab.PRODUCTS.getValue()));

        if (tabSetting == null) {
            tabSetting = ProductTab.PRODUCTS;
        }

        int tabIndex = ((ProductPagerAdapter) pager.getAdapter()).indexOfTab(tabSetting);

        // A negative index from the adapter is clamped to the first page.
        if (tabIndex < 0) {
            tabIndex = 0;
        }

        getNavigationController().showTabs();
        pager.setCurrentItem(tabIndex);
    }

    @Override
    public void onStop() {
        // The tab's value is stored, not the pager position, so a change in page order still
        // restores the right tab on the next onStart.
        int tabIndex = pager.getCurrentItem();
        ProductTab tab = ((ProductPagerAdapter) pager.getAdapter()).tabAt(tabIndex);
        AppPrefs.putInteger(getActivity(), MobileShopPrefKey.LAST_ACTIVE_PRODUCT_TAB, Integer.valueOf(tab.getValue()));

        // Tabs shown in onStart are hidden here, keeping show and hide paired.
        getNavigationController().hideTabs();

        super.onStop();
    }

    @Override
    public boolean isAuthenticationRequired() {
        return false;
    }
}
