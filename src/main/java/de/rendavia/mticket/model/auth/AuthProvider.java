package de.rendavia.mticket.model.auth;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import de.rendavia.mticket.model.JsonModel;

/**
 * Holds the settings of one sign-in provider: its id, two URIs, the parameter names under which a
 * code, an error and an error description arrive, a label and a logo identifier. Instances come
 * from a database row through fromCursor, from a Parcel through CREATOR and AuthProviderCreator,
 * or from the no-argument constructor with every field at its default. rowId and backend are set
 * only by fromCursor and the Parcel constructor. The Parcel constructor and writeToParcel must
 * keep the same field order.
 */
public final class AuthProvider extends JsonModel implements Parcelable {
    /**
     * Marked transient, so serializers that honour the modifier skip rowId and backend; only
     * fromCursor and the Parcel constructor fill them, and writeToParcel still writes both.
     */
    private transient long rowId;
    private transient String backend;
    private String id;
    private String auth_uri;
    private String done_uri;
    private String request_code_parameter;
    private String request_error_parameter;
    private String request_error_description_parameter;
    private String label;
    private String logo_resource_identifier;

    public AuthProvider() {
    }

    public final long getRowId() {
        return rowId;
    }

    public final String getBackend() {
        return backend;
    }

    public final String getId() {
        return id;
    }

    public final String getAuthUri() {
        return auth_uri;
    }

    public final String getDoneUri() {
        return done_uri;
    }

    public final String getRequestCodeParameter() {
        return request_code_parameter;
    }

    public final String getRequestErrorParameter() {
        return request_error_parameter;
    }

    public final String getRequestErrorDescriptionParameter() {
        return request_error_description_parameter;
    }

    public final String getLabel() {
        return label;
    }

    public final String getLogoResourceIdentifier() {
        return logo_resource_identifier;
    }

    /**
     * Instantiates an AuthProvider from a cursor.
     */
    public static AuthProvider fromCursor(Cursor cursor) {
        // Reads only the cursor's current row, so the caller must position it first; the cursor is
        // neither moved nor closed here. Several column names differ from the field names:
        // server_id feeds id, the three *_param columns feed the request parameter fields, and
        // logo_ident feeds the logo identifier. getColumnIndex returns -1 for a column the query
        // did not select.
        final AuthProvider result = new AuthProvider();
        result.rowId = cursor.getLong(cursor.getColumnIndex("_ID"));
        result.backend = cursor.getString(cursor.getColumnIndex("backend"));
        result.id = cursor.getString(cursor.getColumnIndex("server_id"));
        result.auth_uri = cursor.getString(cursor.getColumnIndex("auth_uri"));
        result.done_uri = cursor.getString(cursor.getColumnIndex("done_uri"));
        result.request_code_parameter = cursor.getString(cursor.getColumnIndex("request_code_param"));
        result.request_error_parameter = cursor.getString(cursor.getColumnIndex("request_error_param"));
        result.request_error_description_parameter = cursor.getString(cursor.getColumnIndex("request_error_desc_param"));
        result.label = cursor.getString(cursor.getColumnIndex("label"));
        result.logo_resource_identifier = cursor.getString(cursor.getColumnIndex("logo_ident"));
        return result;
    }

    // --- Parcel Implementation ----------------------------------------------
    public static final Parcelable.Creator<AuthProvider> CREATOR = new AuthProviderCreator();

    /**
     * Reads in the same order writeToParcel writes: rowId, backend, id, both URIs, request code,
     * error and error description parameters, label, logo. Both methods must change together.
     */
    protected AuthProvider(Parcel in) {
        this.rowId = in.readLong();
        this.backend = in.readString();
        this.id = in.readString();
        this.auth_uri = in.readString();
        this.done_uri = in.readString();
        this.request_code_parameter = in.readString();
        this.request_error_parameter = in.readString();
        this.request_error_description_parameter = in.readString();
        this.label = in.readString();
        this.logo_resource_identifier = in.readString();
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Writes in the exact order the Parcel constructor reads: the long rowId first, then nine
        // strings; a change here without the same change there shifts every later field.
        dest.writeLong(this.rowId);
        dest.writeString(this.backend);
        dest.writeString(this.id);
        dest.writeString(this.auth_uri);
        dest.writeString(this.done_uri);
        dest.writeString(this.request_code_parameter);
        dest.writeString(this.request_error_parameter);
        dest.writeString(this.request_error_description_parameter);
        dest.writeString(this.label);
        dest.writeString(this.logo_resource_identifier);
    }

    @Override
    public final int describeContents() {
        // Zero means no file descriptors are flattened into the Parcel.
        return 0;
    }
}
