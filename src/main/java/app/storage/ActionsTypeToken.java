/*
 * Gives Gson the generic type ArrayList of MessageAction for deserializing stored actions.
 */
package app.storage;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

final class ActionsTypeToken extends TypeToken<ArrayList<MessageAction>> {
}
