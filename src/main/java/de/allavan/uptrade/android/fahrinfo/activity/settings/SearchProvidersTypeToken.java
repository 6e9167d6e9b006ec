package de.allavan.uptrade.android.fahrinfo.activity.settings;

import app.storage.mt;

import java.util.List;

/**
 * Its b() result is the Type passed to hs().a for the search providers.
 */
final class SearchProvidersTypeToken extends mt<List<String>> {
}
