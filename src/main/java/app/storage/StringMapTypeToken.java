/*
 * Gson type token for HashMap<String, String>, used to decode process change relations.
 */
package app.storage;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

final class StringMapTypeToken extends TypeToken<HashMap<String, String>> {
}
