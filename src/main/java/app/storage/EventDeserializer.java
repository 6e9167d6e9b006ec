/*
 * Builds fiEvent instances from JSON, choosing between plain fiEvent and fiVehicleEvent by which
 * members are present. Each member that is found goes back through Gson's context for its own
 * type, so the adapters registered in JsonConverter, such as those for fiPoint and fiDateTime, do
 * the nested parsing. Absent members become null.
 */
package app.storage;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import de.allavan.uptrade.android.fahrinfo.foundation.fiDateTime;
import de.allavan.uptrade.android.fahrinfo.foundation.fiDepartureArea;
import de.allavan.uptrade.android.fahrinfo.foundation.fiEvent;
import de.allavan.uptrade.android.fahrinfo.foundation.fiPoint;
import de.allavan.uptrade.android.fahrinfo.foundation.fiVehicleEvent;

import java.lang.reflect.Type;

/**
 * Only deserializes, so writing an fiEvent is left to Gson's default handling.
 */
final class EventDeserializer implements JsonDeserializer {

    @Override
    public final fiEvent deserialize(final JsonElement json, final Type type, final JsonDeserializationContext context) {
        if (json instanceof JsonObject) {
            final JsonObject jsonObject = (JsonObject) json;
            final fiPoint point;
            final fiDepartureArea area;
            final fiDateTime scheduledTime;
            final fiDateTime expectedTime;
            // Either "area" or "expectedDatetime" marks a vehicle event. For example,
            // {"point":…,"expectedDatetime":…} yields an fiVehicleEvent with a null area and a
            // null scheduled time, while {"point":…,"scheduledDatetime":…} yields a plain fiEvent.
            if (jsonObject.has("area") || jsonObject.has("expectedDatetime")) {
                if (jsonObject.has("point")) {
                    point = (fiPoint) context.deserialize(jsonObject.get("point"), fiPoint.class);
                } else {
                    point = null;
                }
                if (jsonObject.has("area")) {
                    area = (fiDepartureArea) context.deserialize(jsonObject.get("area"), fiDepartureArea.class);
                } else {
                    area = null;
                }
                if (jsonObject.has("scheduledDatetime")) {
                    scheduledTime = (fiDateTime) context.deserialize(jsonObject.get("scheduledDatetime"), fiDateTime.class);
                } else {
                    scheduledTime = null;
                }
                if (jsonObject.has("expectedDatetime")) {
                    expectedTime = (fiDateTime) context.deserialize(jsonObject.get("expectedDatetime"), fiDateTime.class);
                } else {
                    expectedTime = null;
                }
                return new fiVehicleEvent(point, area, scheduledTime, expectedTime);
            } else {
                if (jsonObject.has("point")) {
                    point = (fiPoint) context.deserialize(jsonObject.get("point"), fiPoint.class);
                } else {
                    point = null;
                }
                if (jsonObject.has("scheduledDatetime")) {
                    scheduledTime = (fiDateTime) context.deserialize(jsonObject.get("scheduledDatetime"), fiDateTime.class);
                } else {
                    scheduledTime = null;
                }
                return new fiEvent(point, scheduledTime);
            }
        } else {
            // JSON null, or any other non-object element, yields null rather than an exception.
            return null;
        }
    }

}
