package de.allavan.uptrade.android.fahrinfo.foundation.adjustments;

import app.storage.iw;

import java.util.List;

/**
 * Field content whose default is a list of strings, which may be null.
 */
public class ListContent extends FieldContent {

    @iw(a = "default")
    private List<String> defaultoption;

    @Override
    public final Object getDefaultValue() {
        return defaultoption;
    }

    public final List<String> getDefaultOption() {
        return defaultoption;
    }
}
