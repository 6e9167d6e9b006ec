/*
 * Array adapter for a list of backend names that also supports fast-scroll indexing, with each
 * item forming its own section labelled by its first three characters.
 */
package de.rendavia.mticket.backend;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;

public final class BackendListAdapter extends ArrayAdapter<CharSequence> implements SectionIndexer {

    private CharSequence[] items;

    BackendListAdapter(Context context, int resourceId, int textViewResourceId, CharSequence[] items) {
        super(context, resourceId, textViewResourceId, items);
        this.items = items;
    }

    @Override
    public final Object[] getSections() {
        // Each item must be non-null and hold at least three characters, since subSequence(0,3)
        // throws for shorter ones.
        String[] sections = new String[items.length];
        int i = 0;
        for (CharSequence section : items) {
            sections[i] = String.valueOf(section.subSequence(0,3));
            i++;
        }
        return sections;
    }

    @Override
    public final int getPositionForSection(int index) {
        // Section and position are the same index because every item forms exactly one section.
        return index;
    }

    @Override
    public final int getSectionForPosition(int position) {
        return position;
    }
}
