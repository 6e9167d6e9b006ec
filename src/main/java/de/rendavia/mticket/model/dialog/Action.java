/*
 * Describes one dialog action: a label, a type string and an optional key/value content map, all
 * carried through Android parcels. Writer and reader must keep the same order: label, type, a size
 * marker, then the map itself.
 */
package de.rendavia.mticket.model.dialog;

import android.os.Parcel;
import android.os.Parcelable;

import de.rendavia.mticket.model.JsonMap;

import java.util.HashMap;

public class Action implements Parcelable {
    public static final Parcelable.Creator<Action> CREATOR = new ActionCreator();
    private JsonMap content;
    private String label;
    private String type;

    public final String getLabel() {
        return this.label;
    }

    public final String getType() {
        return this.type;
    }

    public final HashMap<String, Object> getContent() {
        return this.content;
    }

    public Action() {
    }

    public Action(Parcel source) {
        this.label = source.readString();
        this.type = source.readString();
        int n = source.readInt();
        // a negative size marks a null map
        if (n < 0) {
            this.content = null;
            return;
        }
        JsonMap newObject = new JsonMap();
        // The class loader lets nested map values of app classes be unmarshalled, not only
        // framework types.
        source.readMap(newObject, Action.class.getClassLoader());
        this.content = newObject;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.label);
        dest.writeString(this.type);
        // The count written below is read back only as a null marker. Any value of 0 or more makes
        // the reader create a map and fill it from writeMap's own data, so an empty map returns as
        // an empty map.
        if (this.content == null) {
            dest.writeInt(-1);
            return;
        }
        dest.writeInt(this.content.size());
        dest.writeMap(this.content);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
