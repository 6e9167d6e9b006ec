/*
 * Shows a host form field only while another field in the same block, named by key, holds a value
 * in which a pattern occurs. The constructor looks that field up once and subscribes to its
 * changes. Each change calls the host's isVisibleNow and then checkAndApply(true, null).
 */
package app.storage;

import de.rendavia.mticket.view.LayoutFieldView;
import de.rendavia.mticket.view.LayoutFieldViewListener;

import java.util.regex.Pattern;
import android.view.View;

public class RegexVisibilityRule extends VisibilityRule implements LayoutFieldViewListener {
    private LayoutFieldView field;
    private String fieldKey;
    private Pattern pattern;

    public RegexVisibilityRule(FormField host, Pattern pattern, String fieldKey) {
        super(host);
        this.pattern = pattern;
        this.fieldKey = fieldKey;
        // If no field has that name, no listener is registered and isVisible always hides the
        // host.
        this.field = host.getFieldView().getBlock().getFieldByName(this.fieldKey);
        if (this.field != null) {
            this.field.addListener(this);
        }
    }

    /**
     * Beyond answering, this sets the host's root view to VISIBLE or GONE, so every call
     * changes the UI.
     */
    @Override
    public final boolean isVisible() {
        int visibility;
        if (this.field != null) {
            String value = this.field.getViewType().getEffectiveValue(false);
            // find() accepts a match anywhere in the value: pattern "\d" makes "ab3" visible,
            // while a null value hides the host.
            if (value != null && this.pattern.matcher(value).find()) {
                visibility = View.VISIBLE;
            } else {
                visibility = View.GONE;
            }
        } else {
            visibility = View.GONE;
        }
        getHost().getRootView().setVisibility(visibility);
        // a hidden field loses its value
        if (visibility == View.GONE) {
            getHost().updateValue(null);
        }
        return visibility == View.VISIBLE;
    }

    @Override
    public final void onFieldChanged(LayoutFieldView field) {
        getHost().isVisibleNow();
        getHost().checkAndApply(true, null);
    }
}
