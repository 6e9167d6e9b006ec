package app.storage;

import de.allavan.uptrade.android.fahrinfo.foundation.fiDateTime;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

final class DateTimeAdapter implements JsonDeserializer2, JsonSerializer2 {

    /**
     * SimpleDateFormat is not thread-safe, so each thread keeps its own lazily created instance.
     */
    private static final ThreadLocal<SimpleDateFormat> formatHolder = new ThreadLocal<>();

    @Override
    public final JsonElement2 serialize(final Object object, final Type type, final JsonSerializationContext2 context) {
        final fiDateTime dateTime = (fiDateTime) object;
        final JsonObject2 json = new JsonObject2();
        // Written as {"datetime": "..."}. parseDateTime accepts this object form or a bare string.
        json.add("datetime", getDateFormat().format(dateTime.getDatetime()));
        return json;
    }

    @Override
    public final Object deserialize(final JsonElement2 json, final Type type,
                                    final JsonDeserializationContext2 context) {
        return parseDateTime(json);
    }


    private static SimpleDateFormat getDateFormat() {
        SimpleDateFormat format = formatHolder.get();
        if (format == null) {
            // Locale.US keeps digits and symbols independent of the device locale. The pattern has
            // no zone, so the default time zone applies on both write and read.
            format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            formatHolder.set(format);
        }
        return format;
    }

    private static fiDateTime parseDateTime(final JsonElement2 json) {
        if (json instanceof JsonObject2) {
            try {
                return new fiDateTime(getDateFormat().parse(json.getAsJsonObject().get("datetime").getAsString()));
            } catch (ParseException e) {
                throw new JsonParseException2("Could not parse date", e);
            }
        } else {
            // In this bare-string branch every exception is wrapped, while the object branch above
            // wraps only ParseException.
            try {
                return new fiDateTime(getDateFormat().parse(json.getAsString()));
            } catch (Exception e) {
                throw new JsonParseException2("Could not parse date", e);
            }
        }
    }
}
