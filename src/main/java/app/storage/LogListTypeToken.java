/*
 * Captures the generic type List<LogEntry> so that Gson serializes log lists with their element
 * type.
 */
package app.storage;

import com.google.gson.reflect.TypeToken;

import java.util.List;

final class LogListTypeToken extends TypeToken<List<LogEntry>> {

}
