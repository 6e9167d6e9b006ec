package app.storage;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import android.content.Context;
import android.content.res.Resources.Theme;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;

import de.rendavia.mticket.backend.Backend;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.view.FieldManager;
import de.rendavia.mticket.view.LayoutFieldView;

import java.io.ByteArrayInputStream;

public class ViewUtils {
    private static final String TAG = ViewUtils.class.getSimpleName();


    /**
     * new Handler() binds to the calling thread's Looper, so this must be called on a thread that
     * has one.
     */
    public static void focusView(final View view) {
        // Posted so it runs after the current message
        Handler handler = new Handler();
        Runnable r = new FocusRunnable(view);
        handler.postDelayed(r, 0);
    }

    public static void focusAndSelectEnd(EditText editText) {
        focusView(editText);

        // Posted so it runs after the current message
        Handler handler = new Handler();
        // Posted after the focus runnable on the same Looper with the same zero delay, so the
        // selection runs after focus has been requested.
        Runnable r = new SelectEndRunnable(editText);
        handler.postDelayed(r, 0);
    }

    /**
     * Scrolls to the field that findFocusedField returns. Does nothing when there is none.
     */
    public static void scrollToFirstError(FieldManager fieldManager, ScrollView scrollView) {
        LayoutFieldView firstErrorField = fieldManager.findFocusedField();
        if (firstErrorField == null) {
            return;
        }


        // Offset is this field's bottom plus the heights of all blocks before it. For example, a
        // bottom of 120 with blocks of 300 and 200 above gives 620.
        int offset = firstErrorField.getBottom();
        int firstFailedPosition = fieldManager.indexOfBlock(firstErrorField);
        for (int i = 0; i < firstFailedPosition; i++) {
            View preView = fieldManager.getBlock(i);
            offset += preView.getHeight();
        }

        scrollView.scrollTo(0, offset);
    }



    /**
     * Resolves a color resource ID to its value from the theme.
     *
     * @param context the current context
     * @param attr_id the color resource ID (android.R.attr.xyz)
     * @return the color value, or 0, if resource ID could not be resolved
     */
    public static int getThemeColor(Context context, int attr_id) {
        // 0 is also the result when reading the attribute throws.
        int value = 0;
        TypedArray resource = obtainThemeArray(context, attr_id);
        try {
            value = resource.getColor(0, 0);
        }
        catch (Exception e) {
            String attr_name = context.getResources().getResourceName(attr_id);
            new StringBuilder("getThemeColor() error at attr_name: ")
                    .append(attr_name).append(" (id: ").append(attr_id).append(")");
        }
        finally {
            // Recycled in finally so the TypedArray is released even when reading fails.
            resource.recycle();
        }
        return value;
    }

    /**
     * Resolves a drawable resource ID to its value from the theme.
     *
     * @param context the current context
     * @param attr_id the drawable resource ID (android.R.attr.xyz)
     * @return the drawable resource ID, or 0, if resource ID could not be resolved
     */
    public static int getThemeDrawable(Context context, int attr_id) {
        int value = 0;
        TypedArray resource = obtainThemeArray(context, attr_id);
        try {
            value = resource.getResourceId(0, 0);
        }
        catch (Exception e) {
            String attr_name = context.getResources().getResourceName(attr_id);
            new StringBuilder("getThemeDrawable() error at attr_name: ")
                    .append(attr_name).append(" (id: ").append(attr_id).append(")");
        }
        finally {
            resource.recycle();
        }
        return value;
    }

    /**
     * Attributes are read from the style chosen by getThemeResId for the active backend, not from
     * the theme applied to the context.
     */
    private static TypedArray obtainThemeArray(Context context, int attr_id) {
        Theme theme = context.getTheme();
        return theme.obtainStyledAttributes(
                ViewUtils.getThemeResId(context),
                new int[]{attr_id});
    }

    /**
     * Get a drawable by name from the package of this application.
     * @param name the drawable's resource name
     * @return the drawable that matches the name or null if this fails
     */
    public static Drawable getDrawableByName(Context context, String name) {
        Drawable drawable = null;

        // The resource package comes from a known ID in this app's resources. It can differ from
        // the application package name.
        String packageName =
                context.getResources().getResourcePackageName(
                        R.raw.info_options);
        int resourceId =
                context.getResources().getIdentifier(name, "drawable", packageName);

        // getIdentifier returns 0 when nothing matches. The error is logged and null is returned.
        if (resourceId == 0) {
            LogUtils.logErrorMessage(TAG,
                    "getDrawableByName(): No drawable found with the " +
                            "name \"" + name + "\"");
        }
        else {
            drawable = context.getResources().getDrawable(resourceId);
        }

        return drawable;
    }

    /**
     * Decodes a Base64-encoded image. Falls back to a fallback pixel drawable on failure.
     * This method is synchronous and should not be run in UI-Thread when loading large images.
     * @param logo Base64-String of an image
     * @param context Application context
     * @return the decoded image
     */
    public static Drawable decodeBase64Drawable(Context context, String logo) {
        BitmapDrawable decoded;

        try {
            // Invalid Base64 throws IllegalArgumentException here, which lands in the fallback
            // below.
            byte[] logoRaw = Base64.decode(logo, Base64.DEFAULT);
            ByteArrayInputStream logoIS = new ByteArrayInputStream(logoRaw);
            decoded = new BitmapDrawable(context.getResources(), logoIS);
            if (decoded.getBitmap() == null) {
                throw new IllegalArgumentException("Logo data is not a decodable image");
            }

        } catch (Exception e) {
            LogUtils.logMessageWithThrowable(TAG, e.getMessage(), e);

            // The cast requires the fallback resource to be a bitmap drawable.
            decoded = (BitmapDrawable) context.getResources().getDrawable(R.drawable.fallback_pixel);
        }

        return decoded;
    }


    /**
     * Uses the style named after the backend variant, or "ThemeDefault" if that does not exist.
     * Throws if neither exists.
     */
    public static int getThemeResId(Context context) {
        Backend activeBackend = BackendManager.getActiveBackend();
        String backendVariant = activeBackend.getVariant();
        int themeId = getStyleResId(context, backendVariant);

        if (themeId == 0) {
            String defaultStyle = "ThemeDefault";
            themeId = getStyleResId(context, defaultStyle);
            if (themeId == 0) {
                throw new RuntimeException("No machting Theme found. Even a default Theme is not " +
                        "available.");
            }
        }
        return themeId;
    }

    private static int getStyleResId(Context context, String backendVariant) {
        String packageName = ResourceUtils.getPackageName(context.getResources());
        String style = "style";
        // Returns 0 when no style with this name exists.
        return context.getResources().getIdentifier(
                backendVariant, style, packageName);
    }

}
