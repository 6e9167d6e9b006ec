/*
 * Carries a public and a technical error message for a schedule and moves both through a Parcel as
 * two strings, read back in the same order they are written. Only the public message has a getter.
 */
package de.allavan.uptrade.android.fahrinfo.foundation.trip;

import android.os.Parcel;
import android.os.Parcelable;

public class kmScheduleError implements Parcelable, Validatable {

    public static final kmScheduleError NULL_ERROR = new kmScheduleError() {
        @Override
        public final boolean isValid() {
            return false;
        }
    };

    private String publicMessage;
    private String technicalMessage;

    public kmScheduleError() { }

    public final String getPublicMessage() {
        return publicMessage;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    public int describeContents() {
        return 0;
    }

    public final static Creator<kmScheduleError> CREATOR = new KmScheduleErrorCreator();

    kmScheduleError(Parcel in) {
        publicMessage = in.readString();
        technicalMessage = in.readString();
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeString(publicMessage);
        out.writeString(technicalMessage);
    }
}
