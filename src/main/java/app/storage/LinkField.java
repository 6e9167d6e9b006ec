/*
 * Tappable field that opens the content's "url" in a web fragment pushed onto the activity's back
 * stack. The label is shown underlined as the subtitle, and the field is enabled from the moment
 * it is built.
 */
package app.storage;

import android.text.SpannableString;
import android.text.style.UnderlineSpan;

import de.rendavia.mticket.TickeosActivity;
import de.rendavia.mticket.model.catalog.LayoutField;
import de.rendavia.mticket.view.LayoutFieldView;

public class LinkField extends TextField2 {

    private static final String TAG = LinkField.class.getSimpleName();

    public LinkField(final LayoutFieldView layoutFieldView) {
        super(layoutFieldView);
        setEnabledState(true);
    }

    @Override
    protected final void applyGraphic(final FieldViewHolder holder, final LayoutField model) {
        if (model.getLabel() != null && model.getLabel().length() > 0) {
            SpannableString content = new SpannableString(model.getLabel());
            content.setSpan(new UnderlineSpan(), 0, model.getLabel().length(), 0);
            holder.setSubtitle(content);
            hasGraphic = true;
        }
    }

    @Override
    protected final void bindData(final FieldViewHolder viewHolder) {
        // Requires the context to be a TickeosActivity and throws for any other context; a missing
        // "url" is only logged.
        if (getFieldView().getFieldModel().getContent().has("url")) {
            // open the url
            final UrlWebFragment urlFragment = new UrlWebFragment(getFieldModel().getContent().get
                    ("url").getAsString());
            if (getContext() instanceof TickeosActivity) {
                ((TickeosActivity) getContext()).getFragmentNavigator().replaceWithBackStack(
                        urlFragment, WebViewFragment.TAG);
            } else {
                throw new IllegalStateException("invalid context");
            }
        } else {
            LogUtils.logErrorMessage(TAG, "Content does not contain required key \"url\"");
        }
    }
}
