package de.allavan.uptrade.android.fahrinfo.activity.surrounding.options;

/**
 * This is a single option for this map
 */
public class SurroundingOption {
    /**
     * Used as the key both in the options map and in the stored values.
     */
    public String key;

    public SurroundingOption(String key) {
        this.key = key;
    }

    /**
     * Indicates whether this object is toggleable, i.e. whether its value
     * can be changed by the option panel.
     * @return True only for those elements for which the preferences are tracked and saved
     */
    public boolean isToggleable() {
        return false;
    }

    /**
     * Given a current state of this option, returns the current value
     * @param state Stored state of this option (null if not defined yet)
     * @return Value for this option
     */
    public Object resolveValue(Object state) {
        // Only null falls back to the default; a stored FALSE is returned as is and so overrides a
        // true default.
        return state == null ? getDefaultValue() : state;
    }

    /**
     * If no value was stored for this option, this value is returned
     * by {@link #resolveValue(Object)}
     * @return Default value
     */
    public Object getDefaultValue() {
        return null;
    }
}
