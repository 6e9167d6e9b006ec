/*
 * Builds one form block view: it inflates a block layout chosen by the backend, with or without a
 * background, and fills its content area with one LayoutFieldView per catalog field whose view
 * type allows it. It then adds an optional hint, an optional headline and a bottom margin. The
 * constructor runs these steps in a fixed order. Fields are created first because the headline and
 * margin decision reads hasDisplayedFields, and visibility rules are refreshed last. The resulting
 * field list is read by FieldManager, which flattens the lists of all its blocks, and FieldKey
 * takes its product id from this block's sort index.
 */
package de.rendavia.mticket.view;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.rendavia.mticket.BaseTickeosFragment;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.model.catalog.LayoutBlock;
import de.rendavia.mticket.model.catalog.LayoutField;

import app.storage.FormField;
import app.storage.ResourceUtils;
import app.storage.Validatable;
import app.storage.ViewIds2;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * This class combines several fields into one block which can than be wrapped by a container.
 */
public class FieldBlockView extends LinearLayout {

    /**
     * Receives the fields and the hint: in the borderless variant this is the inflated root
     * itself, otherwise it is the inflation-area child found inside the root.
     */
    private final LinearLayout contentArea;
    private BaseTickeosFragment config;
    private LayoutBlock block;
    /**
     * Frame that receives the headline at index 0; it is null if the inflated layout has no view
     * with the headline id, and then the headline goes into contentArea instead.
     */
    private FrameLayout headLine;
    /**
     * Holds, in catalog order, only the fields whose view type reports canLeave(); it stays null
     * until createFields runs.
     */
    private ArrayList<LayoutFieldView> fields = null;
    /**
     * Last Validatable view type seen while creating fields, including one whose field was not
     * added to the block.
     */
    private Validatable validatableField = null;

    public FieldBlockView(Context context, LayoutBlock block, BaseTickeosFragment config, boolean hasNoBorder) {
        super(context);

        this.block = block;
        this.config = config;

        // A freshly constructed view normally has no layout params yet, so MATCH_PARENT width and
        // WRAP_CONTENT height params are created; existing params are reused but forced to the
        // same sizes.
        LayoutParams layoutParams = (LayoutParams) getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        setLayoutParams(layoutParams);
        setClipToPadding(false);

        if (hasNoBorder) {

            // The layout name is the backend's default block name plus "_no_bg"; a resource id of
            // 0 means no such layout exists, so the generic borderless layout is used instead.
            String layoutResourceName = BackendManager.getActiveBackend().getDefaultLayoutBlock() + "_no_bg";

            int layoutResId = ResourceUtils.getResourceId(getResources(), layoutResourceName, "layout");
            if (layoutResId == 0) {
                layoutResId = ResourceUtils.getResourceId(getResources(), "tickeos_layoutblock_default_no_bg", "layout");
            }
            final View root = LayoutInflater.from(context).inflate(layoutResId, null, false);
            // In the borderless variant the root itself receives the fields, and the headline
            // frame is hidden.
            contentArea = (LinearLayout) root;
            headLine = (FrameLayout) root.findViewById(ViewIds2.tickeos_layoutblock_headLine);
            headLine.setVisibility(View.GONE);
            addView(root);
        } else {
            String layoutResourceName = BackendManager.getActiveBackend().getDefaultLayoutBlock();
            // Same lookup without the suffix, falling back to the generic bordered block layout
            // when the backend name resolves to 0.
            int defaultResId = ResourceUtils.getResourceId(getResources(), layoutResourceName, "layout");
            if (defaultResId == 0) {
                defaultResId = ResourceUtils.getResourceId(getResources(), "tickeos_layoutblock_default", "layout");
            }

            final LinearLayout root = (LinearLayout) LayoutInflater.from(context).inflate(defaultResId, null, false);
            contentArea = (LinearLayout) root.findViewById(ViewIds2.tickeos_layoutblock_inflation_area);
            headLine = (FrameLayout) root.findViewById(ViewIds2.tickeos_layoutblock_headLine);
            addView(root);
        }

        // Fields must exist before the hint and headline are added, because the hint is appended
        // after them and the check below reads hasDisplayedFields.
        createFields(context, block);

        final String hintText = this.block.getHintText();
        if (this.block.hasHintText()) {
            // Inflated against this view with attachToRoot false so it gets matching layout
            // params, then appended after the fields in the content area.
            final TextView hintView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.tickeos_layoutblock_default_hint, this, false);
            hintView.setText(hintText);
            contentArea.addView(hintView);
        }

        // The margin change below applies when there is a headline or at least one displayed
        // field; the headline view itself is only added when the block defines one.
        if (block.hasHeadline() || hasDisplayedFields()) {
            if (block.hasHeadline()) {

                // The headline layout uses the same backend-name-plus-suffix lookup, with a
                // generic fallback when the id is 0.
                String headlineResourceName = BackendManager.getActiveBackend().getDefaultLayoutBlock()
                        + "_headline";

                int headlineResourceId = ResourceUtils.getResourceId(getResources(), headlineResourceName, "layout");

                if(headlineResourceId == 0) {
                    headlineResourceId = ResourceUtils.getResourceId(getResources(), "tickeos_layoutblock_default_headline", "layout");
                }


                final AppCompatTextView headlineView = (AppCompatTextView) LayoutInflater.from(context)
                        .inflate(headlineResourceId, null, false);
                headlineView.setText(block.getHeadline());
                if (headLine != null) {
                    headLine.addView(headlineView, 0);
                } else {
                    contentArea.addView(headlineView, 0);
                }
            }

            // getMarginEnd needs API 17; the bottom margin becomes half the end margin, rounded
            // down by integer division, so an end margin of 15 gives a bottom margin of 7.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                final LayoutParams lp = (LayoutParams) getLayoutParams();
                lp.bottomMargin = lp.getMarginEnd() / 2;
                setLayoutParams(lp);
            }
        }

        // Refreshes each kept field's visibility as the last construction step, after the hint and
        // headline are in place.
        initFields();
    }

    /**
     * Scans from the last field backwards and returns true at the first one that has a view and
     * whose visibility rule is met; a null or empty list gives false.
     */
    public final boolean hasDisplayedFields() {
        if (fields != null) {
            final ListIterator<LayoutFieldView> li = fields.listIterator(fields.size());
            while (li.hasPrevious()) {
                final LayoutFieldView field = li.previous();
                if (field.hasView() && field.getViewType().isVisibleRuleMet()) {
                    return true;
                }
            }
        }
        return false;
    }

    private void createFields(final Context context, final LayoutBlock block) {
        // The capacity is the catalog field count, although fields whose view type cannot leave
        // are dropped below.
        fields = new ArrayList<>(block.getFields().size());
        for (LayoutField fd : this.block.getFields()) {
            if (fd != null) {
                LayoutFieldView field = new LayoutFieldView(context, config, fd, this);
                // A LayoutFieldView is built for every non-null field, but only those whose view
                // type returns canLeave() are stored and shown.
                boolean canLeave = field.getViewType().canLeave();
                if (canLeave) {
                    fields.add(field);
                    contentArea.addView(field);
                }
                // Checked for every built field, whether added or not; when there are several
                // validatable fields the last one wins.
                if (field.getViewType() instanceof Validatable) {
                    validatableField = (Validatable) (field.getViewType());
                }
            }
        }

        // hide the divider of the last displayed or not `never` hidden field
        final ListIterator lastShownFieldIt = fields.listIterator(fields.size());
        // Walks from the end and stops at the first field that is visible, has complete
        // personalization and whose visible-if type is not "never"; only that one field's divider
        // is changed.
        while (lastShownFieldIt.hasPrevious()) {
            final LayoutFieldView fieldView = (LayoutFieldView) lastShownFieldIt.previous();
            if (fieldView.getVisibility() == View.VISIBLE
                    && !fieldView.isPersonalizationIncomplete()
                    && !"never".equals(fieldView.getFieldModel().getVisibleIfType())) {
                final View divider = fieldView.findViewById(ViewIds2.tickeos_layout_field_divider);
                if (divider != null) {
                    // INVISIBLE hides the divider but keeps its space in the layout; its
                    // background is also replaced by a fallback drawable.
                    divider.setVisibility(View.INVISIBLE);
                    divider.setBackgroundResource(R.drawable.fallback_pixel);
                }
                break;
            }
        }
    }

    public final LayoutBlock getBlock() {
        return block;
    }

    public final BaseTickeosFragment getConfig() {
        return config;
    }

    /**
     * Returns the internal list itself, so callers see and can change the block's live field list.
     */
    public final List<LayoutFieldView> getFields() {
        return fields;
    }

    /**
     * Assumes createFields has already run, since fields is iterated without a null check.
     */
    private void initFields() {
        for (LayoutFieldView field : fields) {
            FormField service = field.getViewType();
            service.refreshVisibility();
        }
    }

    public final void setFieldsEnabled(boolean enabled) {
        if (fields != null) {
            for (LayoutFieldView field : fields) {
                field.getViewType().updateEnabled(enabled);
            }
        }
    }

    public final Validatable getValidatableField() {
        return validatableField;
    }

    /**
     * Linear scan in field order that returns the first field whose model name equals name, or
     * null. name must not be null once a field with a model is reached, and fields not kept by
     * createFields are never found.
     */
    @SuppressWarnings("PMD.AvoidBranchingStatementAsLastInLoop")
    public final LayoutFieldView getFieldByName(String name) {
        final ArrayList<LayoutFieldView> fields = this.fields;
        final int count = fields.size();
        for (int i = 0; i < count; i++) {
            final LayoutFieldView cand = this.fields.get(i);
            if (cand != null && cand.getFieldModel() != null && name.equals(cand.getFieldModel().getName())) {
                return cand;
            }
        }
        return null;
    }
}
