/*
 * Converts between Date and the backend's text form for Gson, in both directions. Each call builds
 * its own formatter through createFormat. Parsing returns null for a JSON null and reports bad
 * text as a JsonParseException.
 */
package app.storage;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import de.rendavia.mticket.backend.Backend;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reads and writes dates in the backend's form "yyyy-MM-dd HH:mm:ss", in the backend's time zone.
 */
public final class DateAdapter implements JsonSerializer<Date>, JsonDeserializer<Date> {

    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * SimpleDateFormat is not thread-safe, so every call gets its own.
     */
    private static SimpleDateFormat createFormat() {
        // Locale.US keeps digits and separators ASCII whatever the device locale is.
        SimpleDateFormat format = new SimpleDateFormat(PATTERN, Locale.US);
        // The backend time zone is used on both write and read, so a written value parses back to
        // the same instant.
        format.setTimeZone(Backend.getDefaultTimeZone());
        return format;
    }

    @Override
    public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(createFormat().format(src));
    }

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // This returns before getAsString, so a JSON null becomes a null Date rather than an
        // exception.
        if (GsonProvider.isJsonNull(json)) {
            return null;
        }
        String text = json.getAsString();
        try {
            // A ParseException occurs only when the start of the text does not match the pattern;
            // text such as "noon" ends up as the JsonParseException below.
            return createFormat().parse(text);
        } catch (ParseException e) {
            throw new JsonParseException("Date expected as " + PATTERN + ": " + text, e);
        }
    }
}
