/*
 * Parcelable holder for three form attributes (action, method and encoding), whose one constructor
 * reads them from a Parcel.
 */
package de.rendavia.mticket.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FormData implements Parcelable {

    public static final Parcelable.Creator<FormData> CREATOR = new FormDataCreator();

    private String action;
    private String method;
    private String encoding;

    protected FormData(Parcel in) {
        // Read order must match writeToParcel: action, method, encoding.
        action = in.readString();
        method = in.readString();
        encoding = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(action);
        dest.writeString(method);
        dest.writeString(encoding);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final String getAction() {
        return action;
    }

    public final String getEncoding() {
        return encoding;
    }

}
