/*
 * Lists invocation log entries and opens a detail fragment for the tapped entry, added to the back
 * stack so Back returns to the list. The adapter is built over a fresh empty ArrayList created in
 * onCreateView, so this fragment adds no entries itself, and any rows shown are whatever the
 * adapter supplies. setupNavigation is overridden with an empty body, so this screen sets up no
 * navigation of its own.
 */
package app.storage;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import de.rendavia.mticket.BaseTickeosFragment;
import de.rendavia.mticket.invocationlog.Invocation;

import java.util.ArrayList;
import java.util.List;

public final class InvocationListFragment extends BaseTickeosFragment
        implements AdapterView.OnItemClickListener {

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.tickeos_fragment_list_shadowed, container, false);
        final ListView listView = (ListView) root.findViewById(ViewIds2.listview);
        final ArrayList<Invocation> invocations = new ArrayList<Invocation>();
        final InvocationLogAdapter adapter = new InvocationLogAdapter(
                getActivity(),
                R.layout.tickeos_row_invocation,
                invocations);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        return root;
    }

    @Override
    public boolean isAuthenticationRequired() {
        return false;
    }

    @Override
    protected void setupNavigation() {

    }

    @Override
    public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
        // The entry is read back from the adapter by position rather than from the local list, so
        // it matches what the adapter holds at tap time.
        final Invocation invocation = (Invocation) parent.getAdapter().getItem(position);
        getEosFragmentManager().replaceWithBackStack(new InvocationDetailFragment(invocation), null);
    }
}
