/*
 * Gson serializer that writes a MobileShopProduct as JSON with its class name, quantity, product
 * and owner identifiers, validity start, price, currency, the tariff, comfort and customer
 * identifiers, tariff zones and locations. Scalar values are added directly, while the start, via
 * and destination locations go through the Gson context and so use whatever serializers it holds
 * for their types. Missing dates and zone lists still produce a value, so these keys are present
 * in every output.
 */
package app.storage;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import de.rendavia.mticket.MobileShopProduct;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;

public final class TmsTicketSerializer implements JsonSerializer<MobileShopProduct> {
    @Override
    public JsonElement serialize(MobileShopProduct src, Type srcType, JsonSerializationContext context) {
        JsonObject json = new JsonObject();
        json.addProperty("class", src.getClass().getName());
        json.addProperty("quantity", src.getTMSQuantity());
        json.addProperty("productOwnerIdentifier", src.getTMSProductOwnerIdentifier());
        json.addProperty("productIdentifier", src.getTMSProductIdentifier());

        Date validityBegin = src.getTMSValidityBegin();
        // A missing begin date is written as -1 instead of being left out; otherwise the value is
        // epoch milliseconds, so a date exactly at the epoch writes 0.
        json.addProperty("validityBegin", validityBegin == null ? -1 : validityBegin.getTime());
        json.addProperty("price", src.getTMSPrice());
        json.addProperty("currency", src.getTMSCurrency());
        json.addProperty("tariffLevelIdentifier", src.getTMSTariffLevelIdentifier());
        json.addProperty("comfortLevelIdentifier", src.getTMSComfortLevelIdentifier());
        json.addProperty("customerTypeIdentifier", src.getTMSCustomerTypeIdentifier());
        // The array is added even when zones is null, so a missing list and an empty list both
        // produce [].
        final JsonArray zoneArray = new JsonArray();
        final List<String> zones = src.getTMSTariffZoneIdentifiers();
        if(zones != null)for(final String zone : zones)
            zoneArray.add(new JsonPrimitive(zone));
        json.add("tariffZoneIdentifiers", zoneArray);
        json.add("startLocation", context.serialize(src.getTMSStartLocation()));
        // Via locations go to the context as a single value, so their JSON shape follows the
        // context's handling of that type.
        json.add("viaLocation", context.serialize(src.getTMSViaLocations()));
        json.add("destLocation", context.serialize(src.getTMSDestinationLocation()));
        return json;
    }
}
