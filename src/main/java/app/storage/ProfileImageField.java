/*
 * Edits a profile image form value. The user picks a gallery image or takes a photo from a dialog,
 * and the result is rotated by its EXIF orientation and scaled down to fit configured width and
 * height limits. The image is held either as encoded bytes in imageData (set by updateValue) or as
 * a Bitmap (set by scaleAndStore); dataIsSource marks which one is primary, and getImageBytes or
 * getBitmap derive the other on demand. populate sends Base64 JPEG bytes when the image changed
 * and the marker keep otherwise. saveState and restoreState keep the image in private preferences,
 * and a URI blocked by storage permission waits in pendingUri until markShown retries it.
 */
package app.storage;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import de.rendavia.mticket.ErrorDialog;
import de.rendavia.mticket.TickeosFileProvider;
import de.rendavia.mticket.model.catalog.LayoutField;
import de.rendavia.mticket.view.LayoutFieldView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Iterator;

public class ProfileImageField extends FormField {
    private static final String TAG = ProfileImageField.class.getSimpleName();
    /**
     * Content URI of the camera output file. It has been granted to the camera app, and
     * revokeTempPermission revokes that grant and nulls this field.
     */
    private Uri tempUri = null;
    /**
     * Absolute path of the camera output file. ExifInterface and decodeFile read it when the
     * capture returns.
     */
    private String tempFile = null;
    private ImageView imageView;
    private TextView hintView;
    /**
     * Encoded image bytes. dataIsSource tells whether this or bitmap is the primary copy;
     * saveState stores only the primary copy and throws if it is null.
     */
    private byte[] imageData = null;
    private Bitmap bitmap;
    /**
     * Set whenever the image changes, so that refreshPreview pushes the bitmap to imageView once
     * and then clears the flag.
     */
    private boolean needsRefresh = true;
    private boolean dataIsSource;
    /**
     * Set when a pick or capture returns OK. It is saved and restored along with the rest of the
     * state.
     */
    private boolean userSet = false;
    /**
     * Decides what populate sends: the full Base64 bytes when true, the literal keep when false.
     */
    private boolean valueModified;
    private boolean valueRequired = true;
    /**
     * EXIF orientation of the image being loaded. scaleAndStore reads it to turn the image
     * upright.
     */
    private int orientation;
    /**
     * Package-private so that PermissionRetryClickListener can set it. markShown consumes it.
     */
    Uri pendingUri = null;

    public ProfileImageField(LayoutFieldView fieldView) {
        super(fieldView);
    }

    @Override
    protected final FieldViewHolder createView(LayoutInflater inflater, LayoutField fieldModel) {
        ViewGroup content = (ViewGroup) inflater.inflate(R.layout.tickeos_layoutfield_icon, getFieldView(), false);
        // refreshPreview writes to both views. Because restoreState, updateValue and scaleAndStore
        // all call refreshPreview, createView must have run before them.
        imageView = (ImageView) content.findViewById(ViewIds2.img_icon);
        hintView = (TextView) content.findViewById(ViewIds2.tv_hint);
        return new EmptyFieldHolder(content);
    }

    /**
     * The Bundle holds only a SHA-1 key of the Base64 text; the bytes come from the
     * "viewTypeProfileImage" preferences. Both use NO_WRAP.
     */
    @Override
    public final void restoreState(Bundle instanceState) {
        super.restoreState(instanceState);
        // Restoring the temp URI and path keeps a camera capture that is still in progress usable,
        // so the capture result can still find its file after the component is recreated.
        this.tempUri = instanceState.getParcelable(createTag(ProfileImageField.class, "TEMP_URI"));
        this.tempFile = instanceState.getString(createTag(ProfileImageField.class, "TEMP_FILE"));
        if (instanceState.getBoolean(createTag(ProfileImageField.class, "HAS_BITMAP"))) {
            SharedPreferences preferences = getContext().getSharedPreferences("viewTypeProfileImage", Context.MODE_PRIVATE);
            this.dataIsSource = instanceState.getBoolean(createTag(ProfileImageField.class, "DATA_IS_SOURCE"));
            String key;
            byte[] data;
            // This mirrors saveState: raw bytes go back into imageData, while a saved bitmap is
            // decoded from its JPEG bytes.
            if (dataIsSource) {
                key = instanceState.getString(createTag(ProfileImageField.class, "IMAGE_DATA"));
                this.imageData = Base64.decode(preferences.getString(key, null), Base64.NO_WRAP);
            } else {
                key = instanceState.getString(createTag(ProfileImageField.class, "BITMAP"));
                data = Base64.decode(preferences.getString(key, null), Base64.NO_WRAP);
                this.bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            }

            // The restored entry is removed from the preference file, so each saved entry can be
            // restored only once.
            preferences.edit().remove(key).commit();
        }

        this.userSet = instanceState.getBoolean(createTag(ProfileImageField.class, "USER_SET_VALUE"));
        this.valueModified = instanceState.getBoolean(createTag(ProfileImageField.class, "VALUE_IS_MODIFIED"));
        this.pendingUri = instanceState.getParcelable(createTag(ProfileImageField.class, "SELECTED_URI"));
        // Forces refreshPreview to show the restored image even if the flag had been cleared
        // before saving.
        this.needsRefresh = true;
        this.refreshPreview();
    }

    @Override
    public final void saveState(Bundle outState) {
        super.saveState(outState);
        outState.putParcelable(createTag(ProfileImageField.class, "TEMP_URI"), this.tempUri);
        outState.putString(createTag(ProfileImageField.class, "TEMP_FILE"), this.tempFile);
        // restoreState reads this flag to decide whether a preference key was written at all.
        outState.putBoolean(createTag(ProfileImageField.class, "HAS_BITMAP"), this.hasImage());
        if (this.hasImage()) {
            outState.putBoolean(createTag(ProfileImageField.class, "DATA_IS_SOURCE"), this.dataIsSource);
            SharedPreferences preferences = getContext().getSharedPreferences("viewTypeProfileImage", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            String value;
            String key;
            // dataIsSource chooses which copy is saved. If that copy is null the method throws,
            // even when hasImage is true because of the other copy.
            if (dataIsSource) {
                if (imageData != null) {
                    value = Base64.encodeToString(imageData, Base64.NO_WRAP);
                    key = HashUtils.sha1(value);
                    editor.putString(key, value);
                    outState.putString(createTag(ProfileImageField.class, "IMAGE_DATA"), key);
                } else {
                    throw new IllegalStateException("data == null");
                }
            } else if (this.bitmap != null) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // The bitmap is encoded at JPEG quality 100 here, while getImageBytes uses quality
                // 80.
                this.bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                value = Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
                // The key is a SHA-1 of the Base64 text, so two identical images share one
                // preference entry.
                key = HashUtils.sha1(value);
                editor.putString(key, value);
                outState.putString(createTag(ProfileImageField.class, "BITMAP"), key);
            } else {
                throw new IllegalStateException("bitmap == null");
            }

            // commit writes the entry synchronously, so the entry exists before the Bundle holding
            // its key is used.
            editor.commit();
        }

        outState.putBoolean(createTag(ProfileImageField.class, "USER_SET_VALUE"), this.userSet);
        outState.putBoolean(createTag(ProfileImageField.class, "VALUE_IS_MODIFIED"), this.valueModified);
        outState.putParcelable(createTag(ProfileImageField.class, "SELECTED_URI"), this.pendingUri);
    }

    @Override
    public final void markShown() {
        super.markShown();
        Uri uri = this.pendingUri;
        // pendingUri is cleared before loading so that a failing load is not retried on the next
        // show. Passing needPermission false means a SecurityException here only logs or shows a
        // toast and never starts a new permission request.
        this.pendingUri = null;
        if (uri != null) {
            this.tryLoadExternalImage(uri, false);
        }
    }

    @Override
    protected final void bindData(FieldViewHolder holder) {
        // The neutral button picks an image, and the positive button captures one with the camera.
        AlertDialog.Builder builder = (new AlertDialog.Builder(getContext())).setMessage(R.string.tickeos_msg_pick_or_capture_profileimage).setNeutralButton(R.string.tickeos_btn_profileimage_pick, new PickClickListener(this)).setPositiveButton(R.string.tickeos_btn_profileimage_capture, new CaptureClickListener(this));
        // Delete is offered only when there is an image to remove.
        if (this.hasImage()) {
            builder.setNegativeButton(R.string.tickeos_btn_delete, new DeleteClickListener(this));
        }

        builder.show();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Code 12 is the camera permission result; launchCamera checks the permission again
        // itself. Code 10 is capture, 11 is pick.
        if (requestCode == 12) {
            this.launchCamera();
        } else if (requestCode == 10) {
            // The camera app's URI grant is revoked as soon as it returns, whatever the result.
            this.revokeTempPermission();
            if (resultCode == Activity.RESULT_OK) {
                this.userSet = true;

                // The orientation is reset first, so a file without EXIF data is not rotated by a
                // value left over from an earlier image.
                this.orientation = ExifInterface.ORIENTATION_NORMAL;
                try {
                    // Orientation defaults to normal when the tag is absent or cannot be read.
                    this.orientation = (new ExifInterface(this.tempFile)).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

                } catch (IOException e) {
                    e.printStackTrace();
                }
                // scaleAndStore copies the decoded image into a new bitmap, so the decoded one is
                // recycled and the temp file deleted afterwards. If the result is not OK, the file
                // stays until launchCamera or deleteTempFile removes it.
                Bitmap bitmap = BitmapFactory.decodeFile(this.tempFile);
                this.scaleAndStore(bitmap);
                bitmap.recycle();
                this.deleteTempFile();
            }
        } else if (requestCode == 11) {
            if (resultCode == Activity.RESULT_OK) {
                this.userSet = true;
                // If the result has no data URI, nothing is loaded, although userSet has already
                // been set.
                Uri uri = intent.getData();
                if (uri != null) {
                    this.orientation = ExifInterface.ORIENTATION_NORMAL;
                    try {
                        // The orientation is read by treating the URI's path as a file path; if
                        // that fails with an IOException, it stays normal.
                        this.orientation = (new ExifInterface(uri.getPath())).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // needPermission is true here, so a SecurityException can lead to a storage
                    // permission request.
                    this.tryLoadExternalImage(uri, true);
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }

    }

    /**
     * A missing file is only logged. For a SecurityException the outcome depends on the checks
     * that follow: log only, log and show a toast, show a rationale dialog, or request the
     * permission. The last two happen only when needPermission is true.
     */
    private void tryLoadExternalImage(Uri uri, boolean needPermission) {
        try {
            this.loadStreamFromUri(uri);
        } catch (FileNotFoundException e) {
            // The current image is left unchanged.
            AppLog.logThrowable(TAG, e);
        } catch (SecurityException e) {
            boolean permissionExists = PermissionUtils.hasPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
            if (!permissionExists) {
                AppLog.logErrorMessage(TAG, "tryLoadExternalImage: permission READ_EXTERNAL_STORAGE is not enabled");
            } else {
                boolean permissionEnabled = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                if (permissionEnabled) {
                    AppLog.logErrorMessage(TAG, "tryLoadExternalImage: permission is enabled but load failed");
                    Toast.makeText(getContext(), R.string.tickeos_msg_image_pick_permission_denied, Toast.LENGTH_LONG).show();
                } else {
                    if (needPermission) {
                        // pendingUri is cleared because the URI now travels inside
                        // PermissionRetryClickListener. Cancel drops it.
                        if (this.getActivityHost().shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            this.pendingUri = null;
                            (new AlertDialog.Builder(getContext())).setTitle(R.string.tickeos_title_need_permission_storage)
                                    .setMessage(R.string.tickeos_msg_permission_required_profilepicture)
                                    .setNegativeButton(R.string.dialog_cancel, null)
                                    .setPositiveButton(R.string.dialog_set, new PermissionRetryClickListener(this, uri))
                                    .show();
                        } else {
                            // Without a rationale, the permission is requested at once, and the
                            // URI is kept so that markShown can load it afterwards.
                            this.pendingUri = uri;
                            this.getActivityHost().notifyFieldPermissionRequired(Manifest.permission.READ_EXTERNAL_STORAGE);
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void populate(JsonObject root, boolean includeHiddenFields, boolean validate) {
        // With no image, nothing is written to root at all.
        if (valueRequired && this.hasImage()) {
            if (this.valueModified) {
                putJsonValue(root, Base64.encodeToString(getImageBytes(), Base64.NO_WRAP));
            } else {
                putJsonValue(root, "keep");
            }
        }
    }

    @Override
    public final void updateValue(String value) {
        this.hideError();
        this.clearError();
        // null and the keep marker leave the current image as it is; only the preview is
        // refreshed.
        if (value != null && !"keep".equals(value)) {
            byte[] newData = Base64.decode(value, Base64.DEFAULT);
            // Identical bytes change nothing and trigger no listener notification.
            if (this.imageData == null || !Arrays.equals(newData, this.imageData)) {
                JsonElement defaultValue = getDefaultValue();
                // The value counts as unmodified only when it equals the default as a string. A
                // default that is absent or JSON null is compared with an empty string, so any
                // non-empty value counts as modified.
                this.valueModified = !value.equals(defaultValue instanceof JsonPrimitive ? defaultValue.getAsString() : "");
                this.dataIsSource = true;
                this.imageData = newData;
                // The bitmap is dropped so that getBitmap decodes the new bytes the next time it
                // is called.
                this.bitmap = null;
                this.needsRefresh = true;
                this.getFieldView().notifyListeners();
            }
        }
        // Runs on every call, including for null and keep.
        this.refreshPreview();
    }

    @Override
    protected final void bindView(FieldViewHolder holder, String key, int action) {
        if (action == 1) {
            this.refreshPreview();
        }
        super.bindView(holder, key, action);
    }

    @TargetApi(14)
    public final void loadContactPhoto(Uri uri) throws FileNotFoundException {
        // On API 14 and above, the contact's high-resolution photo is requested; a null stream is
        // treated as a missing file.
        if (Build.VERSION.SDK_INT >= 14) {
            InputStream input = null;

            try {
                input = ContactsContract.Contacts.openContactPhotoInputStream(getContext().getContentResolver(), uri, true);
                if (input == null) {
                    throw new FileNotFoundException();
                }
                this.loadImage(input);
            } finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        AppLog.logThrowable(TAG, e);
                    }
                }
            }
        } else {
            Uri.Builder builder = ContactsContract.Contacts.CONTENT_URI.buildUpon();
            // On older APIs, the last path segment is parsed as the contact id, and the photo is
            // then loaded from CONTENT_URI/<id>/photo. A non-numeric segment throws
            // NumberFormatException.
            long id = Long.parseLong(uri.getLastPathSegment());
            ContentUris.appendId(builder, id);
            uri = builder.appendEncodedPath("photo").build();
            this.loadStreamFromUri(uri);
        }

    }

    private void loadStreamFromUri(Uri uri) throws FileNotFoundException {
        InputStream input = null;
        try {
            // A missing resource throws FileNotFoundException and a SecurityException propagates;
            // tryLoadExternalImage handles both. The stream is closed in either case.
            input = getContext().getContentResolver().openInputStream(uri);
            this.loadImage(input);
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    AppLog.logThrowable(TAG, e);
                }
            }
        }
    }

    private void loadImage(InputStream in) {
        Bitmap bitmap = null;
        bitmap = BitmapFactory.decodeStream(in);
        // A stream that cannot be decoded leaves the current image unchanged.
        if (bitmap != null) {
            this.scaleAndStore(bitmap);
            bitmap.recycle();
        } else {
            AppLog.logErrorMessage(TAG, "loadImage: failed to decode image");
        }

    }

    private void scaleAndStore(Bitmap in) {
        int height2;
        // The limits come from the field's content; an absent or null value counts as 0.
        JsonElement maxWidthEl = this.getFieldModel().getContent().get("width");
        int maxWidth = GsonProvider.isJsonNull(maxWidthEl) ? 0 : maxWidthEl.getAsInt();
        JsonElement maxHeightEl = this.getFieldModel().getContent().get("height");
        int maxHeight = GsonProvider.isJsonNull(maxHeightEl) ? 0 : maxHeightEl.getAsInt();
        // From here on, height2 holds the width limit and maxWidth holds the height limit. Only
        // width 300 gives 300 by 300; only height 400 gives 400 by 400; width 300 with height 400
        // gives height2 300 and maxWidth 400; neither gives 512 by 512.
        if (!(maxWidth == 0 && maxHeight == 0)) {
            if (maxWidth == 0) {
                height2 = maxWidth = maxHeight;
            } else if (maxHeight == 0) {
                height2 = maxWidth;
            } else {
                height2 = maxWidth;
                maxWidth = maxHeight;
            }
        } else {
            height2 = maxWidth = maxHeight = 512;
        }

        // From now on the bitmap is the primary copy. imageData is cleared so that getImageBytes
        // encodes the new bitmap.
        this.dataIsSource = false;
        if (this.bitmap != null) {
            this.bitmap.recycle();
        }

        this.imageData = null;

        // Only the three rotation values are handled; flipped or transposed EXIF values leave the
        // image as it is. rotateBitmap recycles the bitmap it is given.
        switch (this.orientation) {
            case ExifInterface.ORIENTATION_ROTATE_180:
                in = rotateBitmap(in, 180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                in = rotateBitmap(in, 90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                in = rotateBitmap(in, 270);
                break;

        }


        // With 512 by 512 limits, a 1024 by 768 bitmap gives scaleWidth 0.5 and scaleHeight about
        // 0.667. The smaller scale, 0.5, keeps the aspect ratio and produces 512 by 384.
        int destWidth = Math.min(height2, in.getWidth());
        int destHeight = Math.min(maxWidth, in.getHeight());
        float scaleWidth = (float) destWidth / in.getWidth();
        float scaleHeight = (float) destHeight / in.getHeight();
        float scale = Math.min(scaleWidth, scaleHeight);
        scale = scale > 1.0F ? 1.0F : scale;
        // The product is cast to int, which truncates: 333 times 0.5 gives 166.
        Bitmap out = Bitmap.createBitmap((int) ((float) in.getWidth() * scale), (int) ((float) in.getHeight() * scale), Bitmap.Config.ARGB_8888);
        out.setDensity(in.getDensity());
        Canvas canvas = new Canvas(out);
        // The red shows only where the scaled source has transparent pixels.
        canvas.drawColor(Color.RED);
        canvas.scale(scale, scale);
        canvas.drawBitmap(in, 0.0F, 0.0F, null);
        this.bitmap = out;
        this.needsRefresh = true;
        // Any new image counts as modified, so populate sends the full bytes.
        this.valueModified = true;
        this.clearError();
        this.refreshPreview();
        // Listeners are notified only after the preview shows the new image.
        this.getFieldView().notifyListeners();
    }

    private void refreshPreview() {
        if (!this.hasImage()) {
            this.imageView.setImageResource(R.drawable.tickeos_default_user_image);
        } else if (this.needsRefresh) {
            this.imageView.setImageBitmap(this.getBitmap());
            this.needsRefresh = false;
        }
        // The field's label is used when the model provides one; otherwise a fixed edit hint is
        // shown.
        if (getFieldView() != null &&
                getFieldView().getFieldModel() != null &&
                getFieldView().getFieldModel().getLabel() != null) {
            hintView.setText(getFieldView().getFieldModel().getLabel());
        } else {
            hintView.setText(R.string.tickeos_fieldhint_profileimage_edit);
        }
    }

    /**
     * The previous temp file and its grant are removed first. The new file goes under
     * cache/tickeos_cache with a timestamp name and is shared through the
     * "<package>.tickeos_fileprovider" authority. The camera app may read and write the URI.
     */
    public final void launchCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Removes any earlier temp file and revokes its grant before a new file is created.
        this.deleteTempFile();
        File cacheDir = new File(this.getContext().getCacheDir(), "tickeos_cache");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        // The current time in milliseconds gives each capture its own file name.
        File path = new File(cacheDir, "profile_" + System.currentTimeMillis() + ".jpg");
        this.tempFile = path.getAbsolutePath();
        this.tempUri = TickeosFileProvider.getUriForFile(getContext(), this.getContext().getPackageName() + ".tickeos_fileprovider", path);
        Uri outUri = this.tempUri;
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
        cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // If no camera app can be resolved, an error dialog is shown and the new URI is left
        // ungranted.
        ComponentName cameraActivity = cameraIntent.resolveActivity(this.getContext().getPackageManager());
        if (cameraActivity != null) {
            // the runtime permission is only needed if the manifest declares it
            boolean hasCameraPermission = true;
            if (hasPermission(this.getContext(), Manifest.permission.CAMERA)) {
                hasCameraPermission = ContextCompat.checkSelfPermission(this.getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
            }
            if (!hasCameraPermission) {
                // Request code 12 brings control back to onActivityResult, which calls
                // launchCamera again; that call deletes the file and URI created just now and
                // makes new ones.
                this.getActivityHost().requestPermissions(new String[]{Manifest.permission.CAMERA}, 12);
            } else {
                // The grant goes to the resolved package, and setComponent pins the intent to that
                // same package, so the app that holds the grant is the app that gets launched.
                this.getContext().grantUriPermission(cameraActivity.getPackageName(), outUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                this.tempUri = outUri;
                cameraIntent.setComponent(cameraActivity);
                this.startActivityForResult(cameraIntent, 10);
            }
        } else {
            ErrorDialog.createTitledBuilder(this.getContext()).setMessage(R.string.tickeos_msg_capture_activity_not_found).show();
        }

    }

    /**
     * This returns true only when the manifest requests the permission;
     * whether it is granted is not checked. An unknown package gives false.
     */
    private static boolean hasPermission(Context context, String permission) {
        boolean hasSelfPermissions = false;
        PackageInfo info = null;
        String packageName = context.getPackageName();

        try {
            info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
        } catch (PackageManager.NameNotFoundException e) {
        }

        if (info != null) {
            String[] permissions = info.requestedPermissions;
            if (permissions != null) {
                for (String perm : permissions) {
                    if (perm.equals(permission)) {
                        hasSelfPermissions = true;
                        break;
                    }
                }
            }
        }

        return hasSelfPermissions;
    }

    private static Bitmap rotateBitmap(Bitmap source, int angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // Rotating a 400 by 300 bitmap by 90 gives 300 by 400. The source is recycled, so callers
        // must use only the returned bitmap.
        Bitmap bmp = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        source.recycle();
        return bmp;
    }

    @Override
    protected final ValidatorList createValidators() {
        // If there is no validators array, an empty list is returned.
        JsonElement validators = getFieldModel().getContent().get("validators");
        ValidatorList list = new ValidatorList();
        if (!GsonProvider.isJsonNull(validators)) {
            Iterator it = validators.getAsJsonArray().iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                JsonElement e = (JsonElement) it.next();
                // Null entries are skipped. Each other entry must be an object with a type string.
                if (GsonProvider.isJsonNull(e)) {
                    continue;
                }
                JsonObject obj = e.getAsJsonObject();

                String type = obj.get("type").getAsString();
                SizeValidator v = null;
                // Only entries whose type passes SizeValidator.isSizeType become validators; other
                // types are ignored.
                if (SizeValidator.isSizeType(type)) {
                    v = new SizeValidator(this, type, obj);
                }
                if (v != null) {
                    list.add(v);
                }

            }
        }
        return list;
    }

    public final byte[] getImageBytes() {
        byte[] tmprtn = null;
        if (this.imageData != null) {
            tmprtn = this.imageData;
        } else if (this.bitmap != null) {
            ByteArrayOutputStream imgBytes = new ByteArrayOutputStream();
            this.bitmap.compress(Bitmap.CompressFormat.JPEG, 80, imgBytes);
            tmprtn = imgBytes.toByteArray();
            this.imageData = tmprtn;
        }

        return tmprtn;
    }

    public final Bitmap getBitmap() {
        // The decoded result is cached, so the bytes are decoded only once per change.
        if (this.bitmap == null && this.imageData != null) {
            this.bitmap = BitmapFactory.decodeByteArray(this.imageData, 0, this.imageData.length);
        }

        return this.bitmap;
    }

    public final boolean hasImage() {
        return this.imageData != null || this.bitmap != null;
    }

    public final void clearImage() {
        if (this.bitmap != null) {
            this.bitmap.recycle();
        }
        this.imageData = null;
        this.bitmap = null;
        this.needsRefresh = true;
        // valueModified is set, but hasImage is now false, so populate writes nothing.
        this.valueModified = true;
        this.clearError();
        this.refreshPreview();
    }

    private void deleteTempFile() {
        // The grant is revoked before the file is deleted.
        this.revokeTempPermission();
        if (this.tempFile != null) {

            File file = new File(this.tempFile);
            file.delete();
            this.tempFile = null;
        }

    }

    private void revokeTempPermission() {
        if (this.tempUri != null) {
            this.getContext().revokeUriPermission(this.tempUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            this.tempUri = null;
        }

    }

    @Override
    public final boolean isEmpty(boolean checkValue) {
        // checkValue is ignored; the field is empty exactly when it holds neither bytes nor a
        // bitmap.
        return !this.hasImage();
    }
}
