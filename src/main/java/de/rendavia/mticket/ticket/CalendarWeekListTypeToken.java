/*
 * Gson type token that carries the generic type ArrayList of CalendarWeek, so such lists can be
 * deserialized.
 */
package de.rendavia.mticket.ticket;

import com.google.gson.reflect.TypeToken;

import app.storage.CalendarWeek;

import java.util.ArrayList;

final class CalendarWeekListTypeToken extends TypeToken<ArrayList<CalendarWeek>> {
}
