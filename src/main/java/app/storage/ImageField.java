/*
 * Displays an image field whose picture is a library resource named by the resource_identifier
 * entry of the field's content. A field shown while the field listener already has listeners only
 * broadcasts IMAGE_CHANGED or IMAGE_REMOVED events carrying its identifier. Otherwise the field
 * registers itself for field events and library changes and collects those announcements. The
 * registered field keeps parallel lists of announcing fields and identifiers and displays the
 * newest announced identifier, or its own when none remain. Downloads that arrive later for the
 * displayed identifier are decoded into the ImageView.
 */
package app.storage;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import de.rendavia.mticket.ResourceChangeListener;
import de.rendavia.mticket.resourceloader.LibraryManager;
import de.rendavia.mticket.model.catalog.LayoutField;
import de.rendavia.mticket.model.resource.TicketResource;
import de.rendavia.mticket.view.FieldEvent;
import de.rendavia.mticket.view.FieldEventListener;
import de.rendavia.mticket.view.LayoutFieldView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;

public class ImageField extends FormField implements ResourceChangeListener, FieldEventListener {

    private final static String TAG = ImageField.class.getSimpleName();

    private static String IMAGE_CHANGED_ACTION = ImageField.class.getName() + ".IMAGE_CHANGED";
    private static String IMAGE_REMOVED_ACTION = ImageField.class.getName() + ".IMAGE_REMOVED";

    private static String IDENT_EXTRA = ImageField.class.getName() + ".IDENT";

    /**
     * Parallel to images, so index i holds the identifier announced by images.get(i). Both lists
     * are null unless this field registered in markShown.
     */
    private ArrayList<String> identifiers;
    private ArrayList<FormField> images;

    /**
     * Identifier currently wanted for display, compared against download notifications in
     * onDownloaded.
     */
    private String currentIdent;
    /**
     * Identifier whose drawable was last put into imageView. A non-null value tells
     * showCurrentImage that the view must be cleared when nothing is left to show.
     */
    private String loadedIdent;

    private ImageView imageView;

    public ImageField(LayoutFieldView field) {
        super(field, false);
    }

    @Override
    protected final FieldViewHolder createView(LayoutInflater inflater, LayoutField field) {
        final View mainView = inflater.inflate(R.layout.tickeos_layoutfield_image, getFieldView(), false);
        imageView = (ImageView) mainView.findViewById(ViewIds2.imageview);
        return new EmptyFieldHolder((ViewGroup) mainView);
    }

    @Override
    public final void markShown() {

        super.markShown();

        currentIdent = readResourceIdentifier();

        // When a listener is already registered, this field only announces its identifier.
        // Otherwise it becomes the field that registers and collects announcements.
        if (getListener().hasListeners()) {
            final FieldEvent event = new FieldEvent(IMAGE_CHANGED_ACTION);
            event.getOrCreateExtras().putString(IDENT_EXTRA, currentIdent);
            notifyChange(event);
        } else {
            getListener().addListener(this);
            LibraryManager.addChangeListener(this);
            images = new ArrayList<>();
            identifiers = new ArrayList<>();
            showCurrentImage();
        }
    }

    @Override
    public final void markHidden() {
        // A field without lists announces its removal. The collecting field instead unregisters
        // and drops its lists.
        if (images == null && getListener().hasListeners()) {
            final FieldEvent event = new FieldEvent(IMAGE_REMOVED_ACTION);
            event.getOrCreateExtras().putString(IDENT_EXTRA, currentIdent);
            notifyChange(event);
        } else {
            LibraryManager.removeChangeListener(this);
            getListener().removeListener(this);
            images = null;
            identifiers = null;
        }

        super.markHidden();
    }

    @Override
    protected final void bindData(FieldViewHolder holder) {
        // no data / no interaction by default
    }

    @Override
    public final void populate(JsonObject jsonObject, boolean ignoreLocalErrors, boolean saveFavourites) {
        // nothing to submit
    }

    @Override
    public final void onFieldEvent(FieldEvent event) {

        if (IMAGE_CHANGED_ACTION.equals(event.getAct())) {
            // Removing first keeps a single entry per announcing field, so a repeated announcement
            // moves that field to the end and makes it the newest.
            removeImage(event.getTarget());
            identifiers.add(event.getExtras().getString(IDENT_EXTRA));
            images.add(event.getTarget());

            // The display refreshes only while this field is itself shown.
            if (isMarkedShown()) {
                showCurrentImage();
            }
        } else if (IMAGE_REMOVED_ACTION.equals(event.getAct())) {
            removeImage(event.getTarget());

            if (isMarkedShown()) {
                showCurrentImage();
            }
        }
    }

    @Override
    public final void onDownloaded(TicketResource resource, File file) {
        // Downloads of other resources are ignored, and a null file loads nothing.
        if ((currentIdent != null) && currentIdent.equals(resource.getIdentifier())) {
            if (file != null) {
                final String ident = currentIdent;
                try {
                    loadImageFromStream(ident, new FileInputStream(file));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public final void onDownloadsFinished() {

    }

    private void removeImage(FormField image) {
        // An unknown field gives -1 and leaves both lists unchanged.
        final int idx = images.indexOf(image);
        if (idx >= 0) {
            images.remove(idx);
            identifiers.remove(idx);
        }
    }

    private String readResourceIdentifier() {
        final JsonElement element = getFieldModel().getContent().get("resource_identifier");
        return (element instanceof JsonPrimitive) ? element.getAsString() : null;
    }

    private void showCurrentImage() {
        // Example: announcements a then b give [a, b], so b shows. After b's field is hidden, a
        // shows. With none left, this field's own identifier is used.
        currentIdent = (identifiers.size() > 0) ? identifiers.get(identifiers.size() - 1) : readResourceIdentifier();
        if (currentIdent == null) {
            // The view is cleared only if an image was loaded earlier.
            if (loadedIdent != null) {
                imageView.setImageDrawable(null);
                imageView.setVisibility(View.GONE); // free space
            }
            return;
        }

        final InputStream stream = LibraryManager.openResource(getContext(), currentIdent);
        // When no stream is returned, nothing is shown yet. onDownloaded may load the image later
        // if this identifier is downloaded.
        if (stream != null) {
            loadImageFromStream(currentIdent, stream);
        }
    }

    private void loadImageFromStream(final String ident, InputStream stream) {
        final Drawable drawable;
        try {
            drawable = Drawable.createFromStream(stream, null);
        } finally {
            // The stream is closed even when decoding throws.
            IoUtils.closeQuietly(stream);
        }
        imageView.setImageDrawable(drawable);
        imageView.setVisibility(View.VISIBLE);
        // Recorded so showCurrentImage knows there is an image to clear later.
        loadedIdent = ident;
    }
}
