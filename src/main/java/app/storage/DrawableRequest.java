/*
 * Network request whose response stream is decoded into a Drawable, with the original URL string
 * passed as the drawable's source name.
 */
package app.storage;

import android.content.Context;
import android.graphics.drawable.Drawable;

import de.rendavia.mticket.request.InputStreamRequest;

import java.io.InputStream;
import java.net.URL;

final class DrawableRequest extends InputStreamRequest {
    private String sourceName;

    DrawableRequest(Context context, URL url, String sourceName) {
        super(context, url);
        this.sourceName = sourceName;
    }

    @Override
    protected final Object parseInputStream(InputStream inputStream) {
        return Drawable.createFromStream(inputStream, sourceName);
    }
}
