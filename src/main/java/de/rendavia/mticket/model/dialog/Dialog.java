/*
 * Holds a dialog message and its list of Action entries, carried through Android parcels as the
 * message followed by the list.
 */
package de.rendavia.mticket.model.dialog;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collections;
import java.util.List;

public class Dialog implements Parcelable {
    public static final Parcelable.Creator<Dialog> CREATOR = new DialogCreator();
    private List<Action> actions;
    private String message;

    public final String getMessage() {
        return this.message;
    }

    public final List<Action> getActions() {
        // A null list comes back as an immutable empty list, so callers can iterate without a null
        // check. A list that is set is returned as is, not copied.
        return this.actions == null ? Collections.emptyList() : this.actions;
    }

    public Dialog(Parcel source) {
        this.message = source.readString();
        this.actions = source.readArrayList(Action.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.message);
        dest.writeList(this.actions);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
