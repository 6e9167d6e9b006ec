/*
 * Shows an icon that is loaded asynchronously. createView inflates the icon layout and, when the
 * content has an "icon_resource_identifier", asks LibraryManager to load it with this field as the
 * consumer. Without one, the image is cleared. consume decodes the delivered stream into a
 * drawable for imageView. onDestroyField cancels requests still pending for this field.
 */
package app.storage;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.JsonElement;
import de.rendavia.mticket.model.catalog.LayoutField;
import de.rendavia.mticket.resourceloader.LibraryManager;
import de.rendavia.mticket.resourceloader.StreamConsumer;
import de.rendavia.mticket.view.LayoutFieldView;

import java.io.InputStream;

public final class IconField extends TextField2 implements StreamConsumer {

    private ImageView imageView;

    public IconField(final LayoutFieldView fieldView) {
        super(fieldView);
    }

    @Override
    protected final FieldViewHolder createView(final LayoutInflater inflater,
                                               final LayoutField model) {

        final JsonElement identifier = getFieldModel().getContent()
                .get("icon_resource_identifier");

        final ViewGroup container = (ViewGroup) inflater.inflate(R.layout.tickeos_layoutfield_display_icon,
                getFieldView(), false);
        // Assigned before the load request is made, because consume writes into imageView.
        imageView = (ImageView) container.findViewById(ViewIds2.img_icon);

        if (!GsonProvider.isJsonNull(identifier)) {

            final String path = identifier.getAsString();
            LibraryManager.loadResource(getContext(), this, path, this);
        } else {
            imageView.setImageDrawable(null);
        }

        final TextFieldHolder holder = new TextFieldHolder(container);
        bindView(holder, model);
        return holder;
    }

    @Override
    public final void onDestroyField() {
        LibraryManager.removePendingRequests(this);
        super.onDestroyField();
    }

    @Override
    public final void consume(final InputStream inputStream) {

        // A null stream leaves the current image unchanged; the stream is closed before the
        // drawable is set.
        if (inputStream != null) {
            final Drawable drawable = Drawable.createFromStream(inputStream, "");
            IoUtils.closeQuietly(inputStream);
            imageView.setImageDrawable(drawable);
        }
    }
}
