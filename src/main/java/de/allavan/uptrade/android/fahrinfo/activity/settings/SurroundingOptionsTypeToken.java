package de.allavan.uptrade.android.fahrinfo.activity.settings;

import android.support.v4.util.ArrayMap;

import app.storage.mt;

/**
 * Its b() result is the Type passed to hs().a for the surrounding options.
 */
final class SurroundingOptionsTypeToken extends mt<ArrayMap<String, Boolean>> {
}
