/*
 * Holds the request code, result code and returned Intent of a finished activity so they can be
 * passed through a Parcel; ActivityResultCreator rebuilds instances by calling the Parcel
 * constructor, which must read the fields in the same order writeToParcel writes them.
 */
package de.rendavia.mticket;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public class ActivityResult implements Parcelable {
    /**
     * The Android framework uses this when unparcelling, and it delegates to the Parcel
     * constructor below.
     */
    public static final Parcelable.Creator<ActivityResult> CREATOR = new ActivityResultCreator();
    private final int requestCode;
    private final int resultCode;
    private final Intent data;


    public ActivityResult(final int requestCode, final int resultCode,
                          final Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    public final int getRequestCode() {
        return requestCode;
    }

    public final int getResultCode() {
        return resultCode;
    }

    public final Intent getData() {
        return data;
    }

    @Override
    public int hashCode() {
        int result = 31 + resultCode;
        result = 31 * result + requestCode;
        // Only whether data is present feeds the hash, using the same two constants
        // Boolean.hashCode uses, so results that are equal under equals always hash alike.
        result = 31 * result + (data == null ? 1231 : 1237);
        return result;
    }

    @Override
    public boolean equals(final Object obj) {

        if (obj == this) {
            return true;
        } else if (obj == null || this.getClass() != obj.getClass()) {
            return false;
        }

        final ActivityResult other = (ActivityResult) obj;
        // Two results holding different Intents still compare equal when both have one, because
        // Intent content is not compared.
        return this.requestCode == other.requestCode
                && this.resultCode == other.resultCode
                && (this.data == null) == (other.data == null);

    }

    @Override
    public String toString() {

        final StringBuilder bulder = new StringBuilder();

        bulder.append(ActivityResult.class.getSimpleName()).append('{');

        bulder.append("requestCode=").append(this.requestCode).append(' ');
        bulder.append("resultCode=").append(this.resultCode).append(' ');
        bulder.append("data=").append(this.data).append('}');

        return bulder.toString();

    }


    /**
     * Reads requestCode, then resultCode, then the Intent, matching the write order in
     * writeToParcel; reordering either side would swap the two codes.
     */
    public ActivityResult(Parcel in) {
        requestCode = in.readInt();
        resultCode = in.readInt();
        data = in.readParcelable(Intent.class.getClassLoader());
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(requestCode);
        dest.writeInt(resultCode);
        dest.writeParcelable(data, flags);
    }


}
