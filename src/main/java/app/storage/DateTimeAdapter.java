/*
 * Converts fiDateTime values to and from JSON with the pattern yyyy-MM-dd'T'HH:mm:ss in the US
 * locale. Writing always produces an object holding a single "datetime" string. Reading accepts
 * either that object form or a bare string, and both are parsed by the same per-thread formatter.
 */
package app.storage;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import de.allavan.uptrade.android.fahrinfo.foundation.fiDateTime;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

final class DateTimeAdapter implements JsonDeserializer, JsonSerializer {

    /**
     * SimpleDateFormat keeps mutable state and is not thread-safe, so each thread gets its own
     * instance, created lazily by getDateFormat.
     */
    private static final ThreadLocal<SimpleDateFormat> formatHolder = new ThreadLocal<>();

    @Override
    public final JsonElement serialize(final Object object, final Type type, final JsonSerializationContext context) {
        final fiDateTime dateTime = (fiDateTime) object;
        final JsonObject json = new JsonObject();
        json.addProperty("datetime", getDateFormat().format(dateTime.getDatetime()));
        return json;
    }

    @Override
    public final Object deserialize(final JsonElement json, final Type type,
                                    final JsonDeserializationContext context) {
        return parseDateTime(json);
    }


    private static SimpleDateFormat getDateFormat() {
        SimpleDateFormat format = formatHolder.get();
        if (format == null) {
            // Seconds are the finest unit, so a time of 10:15:30.750 is written and read back as
            // 10:15:30. No zone is written, so the formatter's default time zone is assumed on
            // both sides.
            format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            formatHolder.set(format);
        }
        return format;
    }

    private static fiDateTime parseDateTime(final JsonElement json) {
        if (json instanceof JsonObject) {
            try {
                return new fiDateTime(getDateFormat().parse(json.getAsJsonObject().get("datetime").getAsString()));
            } catch (ParseException e) {
                throw new JsonParseException("Could not parse date", e);
            }
        } else {
            // A non-object element, such as a JSON string, is read as text. Every failure in this
            // branch becomes a JsonParseException.
            try {
                return new fiDateTime(getDateFormat().parse(json.getAsString()));
            } catch (Exception e) {
                throw new JsonParseException("Could not parse date", e);
            }
        }
    }
}
