/*
 * Semester-based date field. Its DateSlider is built from the field's JSON content with a semester
 * provider and the field's date bounds. When the slider reports no available semester, the field
 * disables itself, creates no dialog and ignores incoming values. As a Callback, onResult switches
 * the semester and refreshes the chosen date, raising a warning when none can be selected.
 */
package app.storage;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import android.app.Dialog;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import de.rendavia.mticket.model.correction.ValidationError;
import de.rendavia.mticket.view.LayoutFieldView;
import de.rendavia.mticket.view.dateslider.DateSlider;
import de.rendavia.mticket.view.dateslider.DefaultSemesterProvider;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DefaultDateField extends AbstractDateField implements Callback {
    private static final String TAG = DefaultDateField.class.getSimpleName();

    public DefaultDateField(LayoutFieldView layoutFieldView) {
        super(layoutFieldView, (byte) 0);
    }

    @Override
    public final Dialog createDialog() {
        // getDialog does not keep a null dialog, so availability is checked again on each request.
        if (getDateSlider().isSemesterAvailable()) {
            return super.createDialog();
        } else {
            setEnabledState(false);
            return null;
        }
    }

    @Override
    protected final DateSlider createDateSlider() {
        DateSlider dateSlider = DateSlider.fromJson(getFieldModel().getContent(), getContext(), isChangeable());
        dateSlider.setSemesterProvider(new DefaultSemesterProvider(getContext()));
        dateSlider.setTitleProvider(this);
        // Bounds are applied before refresh(), and the listener is attached last.
        applyDateRange(dateSlider);
        dateSlider.refresh();
        dateSlider.setListener(this);
        return dateSlider;
    }

    @Override
    public final void setValue(String value) {
        // With no semester available, the value is dropped entirely, not stored.
        if (getDateSlider().isSemesterAvailable()) {
            super.setValue(value);
            if (hasValue()) {
                resolveValue(value);
            }
        } else {
            setEnabledState(false);
        }
    }

    @Override
    protected final JsonElement getDefaultValue() {
        JsonElement defaultName = super.getDefaultValue();
        // Only a string default is parsed into calendar; the element is returned unchanged either
        // way.
        if (defaultName.isJsonPrimitive() && defaultName.getAsJsonPrimitive().isString()) {
            resolveValue(defaultName.getAsString());
        }
        return defaultName;
    }

    @Override
    protected final String getDefaultText() {
        DateSlider dateSlider = getDateSlider();

        // Replaces calendar with the slider's selection without calling the inherited
        // getDefaultText. A null selection raises an invalid-date warning and returns null.
        calendar = dateSlider.getSelectedCalendar();
        String defaultText = null;

        if (calendar != null) {

            updateDisplay(calendar);

            // This formatter uses the US locale, like the English-locale formatters
            // elsewhere.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            defaultText = simpleDateFormat.format(calendar.getTime());

        } else {
            createWarning(new ValidationError(getContext().getString(R.string.validation_date_invalid)));
        }

        setEnabledState(dateSlider.isSemesterAvailable());

        return defaultText;
    }

    @Override
    public final void populate(JsonObject json, boolean force, boolean hiddenFields) {

        // Nothing is written when the slider interval equals "Sofort". Otherwise a missing
        // calendar is taken from the slider when its selection state is nonzero.
        if (!"Sofort".equals(getDateSlider().getInterval())) {

            if (calendar == null && this.getDateSlider().getSelectionState() != 0) {
                calendar = this.getDateSlider().getSelectedCalendar();
            }

            super.populate(json, force, hiddenFields);
        }

    }

    @Override
    public final void onResult(int result) {
        DateSlider dateSlider = getDateSlider();

        // Acts only when changeSemester reports a change.
        if (dateSlider.changeSemester(result)) {
            setEnabledState(dateSlider.isSemesterAvailable());

            calendar = dateSlider.getSelectedCalendar();

            if (calendar != null) {
                updateDisplay(calendar);
            } else {
                createWarning(new ValidationError(getContext().getString(R.string.validation_date_invalid)));
            }
        }
    }
}
