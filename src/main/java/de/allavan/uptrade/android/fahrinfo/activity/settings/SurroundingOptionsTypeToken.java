package de.allavan.uptrade.android.fahrinfo.activity.settings;

import android.support.v4.util.ArrayMap;

import com.google.gson.reflect.TypeToken;

/**
 * Its getType() result is the Type passed to Gson.fromJson for the surrounding options.
 */
final class SurroundingOptionsTypeToken extends TypeToken<ArrayMap<String, Boolean>> {
}
