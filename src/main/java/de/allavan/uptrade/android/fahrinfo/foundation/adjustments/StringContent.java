/*
 * Field content whose default is a single string, which Gson reads from the JSON key "default";
 * both getters return that same string.
 */
package de.allavan.uptrade.android.fahrinfo.foundation.adjustments;

import com.google.gson.annotations.SerializedName;

public class StringContent extends FieldContent {

    @SerializedName("default")
    private String defaultoption;

    @Override
    public final Object getDefaultValue() {
        return defaultoption;
    }

    public final String getDefaultOption() {
        return defaultoption;
    }
}
