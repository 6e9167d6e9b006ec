/*
 * Builds a row of FilteredInputField entries, or rows of four, and listens to all of them for
 * validity changes and editor actions. Each edit triggers refreshState, which tells the
 * MultiInputListener whether enough fields hold values of allowed length. Once a value reaches
 * maxLength, focus jumps to the first empty field. As dialog content, the values travel as one
 * comma-separated string. setText splits, deduplicates and sorts them before filling fields, and
 * getText collects, normalizes and writes them back. Fields exist only after setup, and setup's
 * refreshState reaches a listener only if setListener ran first.
 */
package de.rendavia.mticket.view.edittext.multiinput;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.rendavia.mticket.backend.BackendManager;

import app.storage.DialogContent;

import de.rendavia.mticket.view.edittext.ValidityListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class MultiInputLayout extends LinearLayout implements TextView.OnEditorActionListener, ValidityListener, DialogContent {
    private static final String TAG = MultiInputLayout.class.getSimpleName();
    /**
     * Entries in display order; index i is the i-th value slot.
     */
    private final List<FilteredInputField> fields;
    private int fieldCount;
    private int minFilled;
    private int minLength;
    private int maxLength;
    private MultiInputListener listener;
    /**
     * Number of four-field rows; set only in setup's multi-row branch and read by onMeasure.
     */
    private int rowCount;

    public MultiInputLayout(Context context) {
        super(context);
        this.rowCount = 0;
        this.fieldCount = 0;
        this.fields = new ArrayList();
        this.minFilled = 0;
        this.maxLength = 0;
        this.minLength = 0;
        setWillNotDraw(false);
        setLayoutParams(createFieldParams());
        setOrientation(HORIZONTAL);
    }

    /**
     * Weight 1 shares the row width equally.
     */
    private static LayoutParams createFieldParams() {
        LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        p.weight = 1.0f;
        return p;
    }

    public final void setListener(MultiInputListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Gives the last row's fields the width of field 0, so a short row lines up with full
        // rows. For example, 6 fields make 2 rows, and fields 4 and 5 take field 0's width.
        // getWidth is the width from the previous layout pass, so it is 0 before the first layout.
        if (this.fields != null && this.fields.size() > 0) {
            if (this.rowCount > 0) {
                int width = this.fields.get(0).getWidth();
                // Shifting left by 2 multiplies by 4, so the loop covers indices from
                // (rowCount-1)*4 up to fieldCount.
                for (int i = (this.rowCount - 1) << 2; i < Math.min(this.rowCount << 2, this.fieldCount); i++) {
                    if (i < 0 || i >= this.fields.size()) {
                        return;
                    }
                    LayoutParams p = createFieldParams();
                    p.width = width;
                    this.fields.get(i).setLayoutParams(p);
                }
            }
        }
    }

    /**
     * Entries from index minFilled on show the optional hint: minFilled 2 of 4 marks fields 2 and
     * 3.
     */
    public final void setup(Window window, int minFilled, int fieldCount, int minLength, int maxLength, String type) {
        int i;
        this.minFilled = minFilled;
        this.fieldCount = fieldCount;
        this.maxLength = maxLength;
        this.minLength = minLength;
        // Runs before the list is rebuilt, so it counts values in whatever fields the list held
        // before this call.
        refreshState();
        this.fields.clear();
        // Up to four entries sit directly in this horizontal layout, sharing its width by weight.
        if (fieldCount <= 4) {
            setOrientation(HORIZONTAL);
            for (i = 0; i < fieldCount; i++) {
                FilteredInputField entry = new FilteredInputField(getContext());
                entry.setWindow(window);
                entry.setLayoutParams(createFieldParams());
                entry.setValidationListener(this);
                entry.getTextView().setOnEditorActionListener(this);
                entry.configure(minLength, maxLength, type);
                if (i >= minFilled) {
                    entry.showOptionalHint();
                }
                this.fields.add(i, entry);
                addView(entry, i);
            }
            return;
        }
        setOrientation(VERTICAL);
        // ceil(fieldCount / 4): 10 fields give 3 rows holding fields 0-3, 4-7 and 8-9.
        this.rowCount = (int) Math.ceil(((double) fieldCount) / 4.0d);
        for (i = 0; i < fieldCount; i++) {
            FilteredInputField entry = new FilteredInputField(getContext());
            entry.setWindow(window);
            entry.setLayoutParams(createFieldParams());
            entry.setValidationListener(this);
            entry.getTextView().setOnEditorActionListener(this);
            entry.configure(minLength, maxLength, type);
            entry.setGravity(Gravity.CENTER);
            if (i >= minFilled) {
                entry.showOptionalHint();
            }
            this.fields.add(i, entry);
        }
        // four fields per row
        for (i = 0; i < this.rowCount; i++) {
            // Each row is its own horizontal LinearLayout, sized to its content and centred in
            // this vertical layout.
            LinearLayout subLayout = new LinearLayout(getContext());
            LayoutParams subLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            subLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            subLayout.setLayoutParams(subLayoutParams);
            for (int j = i << 2; j < Math.min((i + 1) << 2, fieldCount); j++) {
                if (j < 0 || j >= this.fields.size()) {
                    break;
                }
                subLayout.addView(this.fields.get(j));
            }
            addView(subLayout);
        }
    }

    /**
     * Non-empty texts in field order; empty fields are skipped, so the list can be shorter than
     * the field list.
     */
    private List<String> collectFilledValues() {
        List<String> ret = new ArrayList();
        Iterator it;
        if (this.fields == null || this.fields.size() <= 0) {
            return ret;
        }
        it = this.fields.iterator();
        while (it.hasNext()) {
            FilteredInputField entry = (FilteredInputField) it.next();
            if (entry.getText().length() > 0) {
                ret.add(entry.getText().toString());
            }
        }
        return ret;
    }

    /**
     * Detaching the validation listener keeps programmatic text from reaching onValid or
     * onInvalid, which would move focus and refresh state mid-update. An index past the end is
     * ignored.
     */
    private void setFieldText(int index, String value) {
        if (this.fields == null || this.fields.size() <= index) {
            return;
        }
        this.fields.get(index).setValidationListener(null);
        this.fields.get(index).setText(value);
        this.fields.get(index).setValidationListener(this);
    }

    private void clearFields() {
        for (int i = 0; i < this.fields.size(); i++) {
            // Null is passed as the text, which TextView shows as empty.
            setFieldText(i, null);
        }
    }

    /**
     * Keeps the first occurrence of each value, then sorts in String order, which is
     * case-sensitive: [b, A, b] gives [A, b]. Null input gives null.
     */
    public static List<String> normalizeValues(List<String> vals) {
        if (vals == null) {
            return null;
        }
        Set<String> set = new LinkedHashSet(vals);
        List<String> ret = new ArrayList(set);
        BackendManager.getActiveBackend();
        Collections.sort(ret);
        return ret;
    }

    /**
     * Acts only once the edited value is exactly maxLength long. It then focuses the first empty
     * field from the start, which may come before the edited one. With no empty field, focus stays
     * put.
     */
    private void focusNextEmpty(String value) {
        if (value.length() != this.maxLength || this.fields == null) {
            return;
        }
        for (int i = 0; i < this.fields.size(); i++) {
            if (this.fields.get(i).getText().length() == 0) {
                this.fields.get(i).requestFocus();
                return;
            }
        }
    }

    /**
     * Complete means every filled value lies within [minLength, maxLength] and at least minFilled
     * do; maxLength 0 counts as complete regardless. Example: minFilled 2 with bounds 3 to 5 and
     * values ABC and ABCDEF gives valid 1 and invalid 1, so onIncomplete fires.
     */
    public final void refreshState() {
        if (this.listener == null) {
            return;
        }
        // No fields at all is reported both as no-fields and as incomplete.
        if (this.fieldCount <= 0) {
            this.listener.onNoFields();
            this.listener.onIncomplete();
            return;
        }
        this.listener.onFieldsPresent();
        List<String> values = collectFilledValues();
        int valid = 0;
        int invalid = 0;
        for (int i = 0; i < values.size(); i++) {
            String value = values.get(i);
            if (value.length() <= this.maxLength && value.length() >= this.minLength) {
                valid++;
            } else if (value.length() > 0) {
                invalid++;
            }
        }
        if (this.maxLength == 0 || (valid >= this.minFilled && invalid == 0)) {
            this.listener.onComplete();
            return;
        }
        this.listener.onIncomplete();
    }

    public final void setValues(List<String> value, boolean normalized) {
        List<String> vals;
        int i;
        clearFields();
        if (normalized) {
            vals = value;
        } else {
            vals = normalizeValues(value);
        }
        // When the values fit, field i gets value i; an empty value leaves field i blank rather
        // than shifting later values up.
        if (this.fields == null || this.fields.size() >= vals.size()) {
            clearFields();
            for (i = 0; i < this.fields.size(); i++) {
                if (vals.size() > i && vals.get(i).length() > 0) {
                    setFieldText(i, vals.get(i));
                }
            }
            return;
        }
        // More values than fields: each field takes the value at its index and the rest are
        // dropped. With exactly two fields the second shows the last value instead, so sorted [A,
        // C, F] fills A and F.
        for (i = 0; i < this.fields.size(); i++) {
            setFieldText(i, vals.get(i));
        }
        if (this.fields.size() == 2) {
            setFieldText(1, vals.get(vals.size() - 1));
        }
    }

    @Override
    public final void setText(String value) {
        if (value == null) {
            setValues(new ArrayList(), true);
            return;
        }
        // Splitting on commas and trimming reads back what getText writes: "b, a, b" becomes [b,
        // a, b], then [a, b] after normalizing.
        String[] split = value.split(",");
        for (int i = 0; i < split.length; i++) {
            split[i] = split[i].trim();
        }
        setValues(Arrays.asList(split), false);
    }

    @Override
    public final String getText() {
        // Writing the normalized list back compacts, deduplicates and sorts what the fields show.
        // List.toString gives "[a, b]", and dropping the brackets leaves "a, b". No filled values
        // gives an empty string.
        List<String> normalized = normalizeValues(collectFilledValues());
        setValues(normalized, true);
        String ret = normalized.toString();
        return ret.substring(1, ret.length() - 1);
    }

    /**
     * Unlike collectFilledValues, empty fields are not skipped. An empty field counts when
     * minLength is 0, and with maxLength 0 every field's text is returned.
     */
    public final ArrayList<String> getValidValues() {
        ArrayList<String> ret = new ArrayList();
        if (this.fields == null || this.fields.size() <= 0) {
            return ret;
        }
        Iterator it = this.fields.iterator();
        while (it.hasNext()) {
            FilteredInputField entry = (FilteredInputField) it.next();
            String value = entry.getText().toString();
            if ((value.length() <= this.maxLength && value.length() >= this.minLength) || this.maxLength == 0) {
                ret.add(entry.getText().toString());
            }
        }
        return ret;
    }

    @Override
    public final void onValid(String text) {
        // Valid and invalid edits are handled alike, because refreshState recomputes validity over
        // all fields.
        focusNextEmpty(text);
        refreshState();
    }

    @Override
    public final void onInvalid(String text) {
        focusNextEmpty(text);
        refreshState();
    }

    @Override
    public final View getView() {
        return this;
    }

    @Override
    public final void refresh() {
        // Only the first field's caret is moved to the end.
        if (this.fields != null && this.fields.size() > 0) {
            this.fields.get(0).refresh();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Done, next and an unspecified action submit.
        if (actionId != EditorInfo.IME_ACTION_DONE) {
            if (actionId != EditorInfo.IME_ACTION_UNSPECIFIED && actionId != EditorInfo.IME_ACTION_NEXT) {
                return false;
            }
        }
        // Reached from any field whatever the completeness state; other actions return false so
        // the text view handles them itself.
        this.listener.onSubmit();
        return true;
    }
}
