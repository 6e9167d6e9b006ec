package de.allavan.uptrade.android.fahrinfo.activity.settings;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Its getType() result is the Type passed to Gson.fromJson for the search providers.
 */
final class SearchProvidersTypeToken extends TypeToken<List<String>> {
}
