/*
 * Builds a JSON text search URL from a base URL and a URL-encoded query, and sends it as an
 * HtaccessRequest that requires login. Instances can only be made through create, which passes
 * encoding and URL errors to the caller. Replies parse into a Location2 list. A parse exception is
 * logged and replaced by an empty list.
 */
package app.storage;

import android.content.Context;

import de.rendavia.mticket.model.location.Location2;
import de.rendavia.mticket.request.HtaccessRequest;
import de.rendavia.mticket.request.RequestResponse;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class TextSearchRequest extends HtaccessRequest {

    private final static String LOG_TAG = TextSearchRequest.class.getSimpleName();

    private TextSearchRequest(Context context, URL url) {
        super(context, url);
    }

    public static TextSearchRequest create(Context context, String baseUrl, String searchString)
            throws UnsupportedEncodingException, MalformedURLException {
        // URLEncoder turns spaces into plus signs and escapes reserved characters, so the query
        // "Main St & 5" becomes q=Main+St+%26+5 and cannot break the parameter list.
        URL url = new URL(baseUrl + "?format=json" + "&q=" + URLEncoder.encode(searchString, "UTF-8"));

        return new TextSearchRequest(context, url);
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
            Type listType = new TextSearchListTypeToken().getType();
            locations = GsonProvider.getGson().fromJson(response.getBody(), listType);
        } catch (Exception e) {
            LogUtils.logErrorMessage(LOG_TAG, "createResponseObject failed: " + e.getMessage());
            locations = new ArrayList<>();
        }

        return locations;
    }
}
