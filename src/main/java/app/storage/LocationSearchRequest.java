/*
 * Builds a JSON location lookup URL from a base URL plus latitude and longitude parameters, and
 * sends it as an HtaccessRequest that requires login. Instances can only be made through the
 * static create method. Replies parse into a list of Location2 through a type token. A parse
 * exception is logged and replaced with an empty list instead of propagating.
 */
package app.storage;

import android.content.Context;
import android.location.Location;

import de.rendavia.mticket.model.location.Location2;
import de.rendavia.mticket.request.HtaccessRequest;
import de.rendavia.mticket.request.RequestResponse;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationSearchRequest extends HtaccessRequest {

    private final static String LOG_TAG = LocationSearchRequest.class.getSimpleName();

    private LocationSearchRequest(final Context context, final URL url) {
        super(context, url);
    }

    public static LocationSearchRequest create(Context context, String baseUrl, Location location)
            throws MalformedURLException {
        // The US locale forces a dot as the decimal separator, e.g. 48.3705 rather than 48,3705,
        // whatever the device locale is.
        final NumberFormat format = DecimalFormat.getInstance(Locale.US);
        format.setMinimumFractionDigits(0);
        // Up to 10 fraction digits keep coordinate precision, and trailing zeros are dropped, so
        // 11.0 formats as 11. The single minimum integer digit makes 0.5 print as 0.5, not .5.
        format.setMaximumFractionDigits(10);
        format.setMinimumIntegerDigits(1);
        StringBuilder builder = new StringBuilder(baseUrl);
        builder.append("?format=json");
        try {
            // For a US-formatted number the encoding leaves the text unchanged, since digits, the
            // dot and the minus sign are not escaped.
            builder.append("&lat=").append(URLEncoder.encode(format.format(location.getLatitude()), "UTF-8"));
            builder.append("&lon=").append(URLEncoder.encode(format.format(location.getLongitude()), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // A baseUrl without a valid protocol makes new URL throw MalformedURLException, which goes
        // to the caller.
        return new LocationSearchRequest(context, new URL(builder.toString()));
    }

    @Override
    protected final boolean isLoginRequired() {
        return true;
    }

    @Override
    protected final Object parseResponse(RequestResponse response) {
        return parseList(response);
    }

    private static List<Location2> parseList(RequestResponse response) {
        List<Location2> locations;
        try {
            Type listType = new LocationListTypeToken().getType();
            locations = GsonProvider.getGson().fromJson(response.getBody(), listType);
        } catch (Exception e) {
            LogUtils.logErrorMessage(LOG_TAG, "createResponseObject failed: " + e.getMessage());
            locations = new ArrayList<>();
        }

        return locations;
    }
}
