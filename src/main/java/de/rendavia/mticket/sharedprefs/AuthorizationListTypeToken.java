/*
 * Gives Gson the generic list type needed to read back a stored list of Authorization.
 */
package de.rendavia.mticket.sharedprefs;

import com.google.gson.reflect.TypeToken;

import app.storage.Authorization;

import java.util.ArrayList;

final class AuthorizationListTypeToken extends TypeToken<ArrayList<Authorization>> {
}
