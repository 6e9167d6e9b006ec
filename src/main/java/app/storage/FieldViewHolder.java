/*
 * Drives a row of optional views inside one container: a subclass supplies title, subtitle,
 * header, footer, label, value and detail views. Any of these may be null, and each setter skips a
 * null view. The row has two modes. setMessage shows title and header and hides the footer.
 * setValue goes through setVisibility(GONE), hiding title and header and showing the footer before
 * writing the value. Whichever of these runs last decides the visible state.
 */
package app.storage;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class FieldViewHolder {
    private final ViewGroup container;

    /**
     * Each of these getters may return null when a subclass has no such view; the setters below
     * call them again on every use instead of caching.
     */
    public abstract TextView getDetailView();

    public abstract View getFooterView();

    public abstract View getHeaderView();

    public abstract TextView getLabelView();

    public abstract TextView getSubtitleView();

    public abstract TextView getTitleView();

    public abstract TextView getValueView();

    public FieldViewHolder(ViewGroup container) {
        this.container = container;
    }

    public final ViewGroup getContainer() {
        return this.container;
    }

    /**
     * Text is set before the title is made visible, and the footer goes GONE, the opposite of what
     * setValue leaves.
     */
    public void setMessage(CharSequence message) {
        if (getTitleView() != null) {
            getTitleView().setText(message);
            getTitleView().setVisibility(View.VISIBLE);
        }
        if (getHeaderView() != null) {
            getHeaderView().setVisibility(View.VISIBLE);
        }
        if (getFooterView() != null) {
            getFooterView().setVisibility(View.GONE);
        }
    }

    /**
     * One color tints two things: the title's text and the header's background.
     */
    public void setTintColor(int color) {
        if (getTitleView() != null) {
            getTitleView().setTextColor(color);
        }
        if (getHeaderView() != null) {
            getHeaderView().setBackgroundColor(color);
        }
    }

    /**
     * The footer always takes the opposite state. GONE on the title and header shows the
     * footer, and any other value hides it.
     */
    public void setVisibility(int visibility) {
        if (getTitleView() != null) {
            getTitleView().setVisibility(visibility);
        }
        if (getHeaderView() != null) {
            getHeaderView().setVisibility(visibility);
        }
        if (getFooterView() == null) {
            return;
        }
        // Only GONE counts as hidden here. INVISIBLE still hides the footer.
        if (visibility == View.GONE) {
            getFooterView().setVisibility(View.VISIBLE);
        } else {
            getFooterView().setVisibility(View.GONE);
        }
    }

    /**
     * The subtitle, value, detail and label setters each touch only their own view and change
     * nothing else in the row.
     */
    public void setSubtitle(CharSequence subtitle) {
        if (getSubtitleView() != null) {
            getSubtitleView().setText(subtitle);
        }
    }

    public void setSubtitleColor(int color) {
        if (getSubtitleView() != null) {
            getSubtitleView().setTextColor(color);
        }
    }

    public void setSubtitleVisibility(int visibility) {
        if (getSubtitleView() != null) {
            getSubtitleView().setVisibility(visibility);
        }
    }

    /**
     * The setVisibility(GONE) call hides title and header and shows the footer, so the row leaves
     * message mode even when it has no value view.
     */
    public void setValue(CharSequence value) {
        setVisibility(View.GONE);
        if (getValueView() != null) {
            getValueView().setText(value);
        }
    }

    public void setValueColor(int color) {
        if (getValueView() != null) {
            getValueView().setTextColor(color);
        }
    }

    public void setValueVisibility(int visibility) {
        if (getValueView() != null) {
            getValueView().setVisibility(visibility);
        }
    }

    public void setDetail(CharSequence detail) {
        if (getDetailView() != null) {
            getDetailView().setText(detail);
        }
    }

    public void setDetailVisibility(int visibility) {
        if (getDetailView() != null) {
            getDetailView().setVisibility(visibility);
        }
    }

    public void setLabel(CharSequence label) {
        if (getLabelView() != null) {
            getLabelView().setText(label);
        }
    }

    public void setLabelVisibility(int visibility) {
        if (getLabelView() != null) {
            getLabelView().setVisibility(visibility);
        }
    }
}
