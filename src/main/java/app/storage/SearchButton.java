/*
 * Row that acts as the search button. Its label shows one of two string templates filled with the
 * query, depending on whether searching is expanded. A click sends menu action 0, which
 * handleMenuAction treats as a toggle. The label is refreshed on bind and on each searching change
 * while bound.
 */
package app.storage;

import android.view.View;
import android.widget.TextView;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;

/**
 * Shared header for "Start" button used in fragments.
 */
public final class SearchButton extends BaseRow implements View.OnClickListener {
    private final String query;

    public SearchButton(String query) {
        super(R.id.btn_search);
        this.query = query;
    }

    @Override
    protected final void onBind(View view) {
        super.onBind(view);
        view.setOnClickListener(this);
        updateLabel((TextView)view, getCallbacks().isExpanded());
    }

    @Override
    protected final void onUnbind(View view, boolean recycle) {
        super.onUnbind(view, recycle);
        view.setOnClickListener(null);
    }

    @Override
    public final void onSearchingChanged(boolean expanded) {
        super.onSearchingChanged(expanded);
        // While unbound nothing is updated; the next onBind reads the current state from the
        // callbacks.
        if (isBound()) {
            updateLabel((TextView)getView(), expanded);
        }
    }

    @Override
    public final void onClick(View view) {
        sendMenuAction(0);
    }

    private void updateLabel(TextView button, boolean expanded) {
        String templateName = expanded ? "btn_searching" : "btn_search";
        String text = ResourceLookup.findStringResourceMin(getContext(), 1,
                new CharSequence[]{templateName, query});
        button.setText(text);
    }
}
