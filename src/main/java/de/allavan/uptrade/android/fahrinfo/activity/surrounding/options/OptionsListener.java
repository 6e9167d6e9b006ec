/*
 * Callback that receives the options object after copyFrom replaces its values.
 */
package de.allavan.uptrade.android.fahrinfo.activity.surrounding.options;

public interface OptionsListener {

    void onOptionsChanged(SurroundingOptions options);
}
