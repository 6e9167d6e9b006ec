/*
 * Hosts the debug ViewPager and wires it to DebugPagerAdapter through the child fragment manager,
 * so this fragment, not the activity, owns the tab fragments. It needs no authentication, and it
 * hides navigation when it stops.
 */
package app.storage;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.rendavia.mticket.BaseTickeosFragment;

public class DebugPagerFragment extends BaseTickeosFragment {

    public static final String TAG = DebugPagerFragment.class.getSimpleName();

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View root = inflater.inflate(R.layout.fragment_debug_pager, container, false);

        final ViewPager pager = (ViewPager) root.findViewById(ViewIds2.tickeos_debug_pager);
        final DebugPagerAdapter adapter = new DebugPagerAdapter(getActivity(), getChildFragmentManager());
        // A limit of 2 keeps the two other pages alive around the selected one. With three tabs,
        // all of them therefore stay created, and for example the debug options keep their input
        // when the user switches tabs.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(adapter);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        // Navigation is hidden before the superclass stop runs.
        getNavigationController().hideNavigation();
        super.onStop();
    }

    @Override
    public boolean isAuthenticationRequired() {
        return false;
    }
}
