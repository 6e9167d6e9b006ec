/*
 * Field content whose default is a list of strings, which Gson reads from the JSON key "default";
 * both getters return the same list.
 */
package de.allavan.uptrade.android.fahrinfo.foundation.adjustments;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ListContent extends FieldContent {

    @SerializedName("default")
    private List<String> defaultoption;

    @Override
    public final Object getDefaultValue() {
        return defaultoption;
    }

    public final List<String> getDefaultOption() {
        return defaultoption;
    }
}
