/*
 * Narrows its choices to one semester type and reports the semester type of its own selection to
 * registered callbacks. loadChoices records each choice's nonzero semester_type_id under its key.
 * getChoices filters by the type last received through onResult, which also resets the dialog.
 * setChoice and setValue push the selected key's type to the listeners added through test.
 */
package app.storage;

import de.rendavia.mticket.view.LayoutFieldView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public class FilteredChoiceField extends ChoiceField implements Callback, Predicate {

    private static final String TAG = FilteredChoiceField.class.getSimpleName();

    /**
     * 0 or a negative value turns filtering off.
     */
    private int semesterType = 0;
    private final HashMap<String, Integer> semesterTypes = new HashMap<>();

    /**
     * Copy-on-write set, so iteration in notifyListeners does not fail if a listener is added at
     * the same time.
     */
    private CopyOnWriteArraySet<Callback> changeListeners = new CopyOnWriteArraySet<>();

    public FilteredChoiceField(final LayoutFieldView fieldView) {
        super(fieldView);
    }

    @Override
    public final void setChoice(Choice choice) {
        super.setChoice(choice);
        if (choice != null) {
            notifyListeners();
        }
    }

    @Override
    public final void setValue(String value) {
        super.setValue(value);
        if (getSelectedChoice() != null) {
            notifyListeners();
        }
    }

    private void notifyListeners() {
        // Reports only for FieldTypeFactory fields. The lookup uses the plain key, and a
        // missing entry reports 0.
        if (getFieldView().getFieldType() instanceof FieldTypeFactory) {
            String value = getSelectedChoice().getKey();
            Integer type = semesterTypes.get(value);
            int semesterTypeNew = type == null ? 0 : type;
            for (Callback l : changeListeners) {
                l.onResult(semesterTypeNew);
            }
        }
    }

    @Override
    protected final List<Choice> loadChoices() {
        List<Choice> choices = super.loadChoices();
        for (Choice c : choices) {
            if (c.getSemesterTypeId() != 0) {
                semesterTypes.put(c.getKey(), c.getSemesterTypeId());
            }
        }

        return choices;
    }

    @Override
    public final List<Choice> getChoices() {
        List<Choice> choices = super.getChoices();
        // The filtered list is rebuilt on each call and leaves the cached base list unchanged.
        // With semesterType 2, only choices whose semester_type_id is 2 are kept.
        if (semesterType > 0) {
            List<Choice> filteredChoices = new ArrayList<>(choices.size());
            for (Choice c : choices) {
                if (c.getSemesterTypeId() == semesterType) {
                    filteredChoices.add(c);
                }
            }
            choices = filteredChoices;
        }
        return choices;
    }

    @Override
    public final void onResult(int semesterType) {
        if (semesterType != this.semesterType) {
            this.semesterType = semesterType;
            resetDialog();
        }
    }

    @Override
    public final boolean test(Callback change) {
        return change != null && !change.equals(this) && changeListeners.add(change);
    }
}
