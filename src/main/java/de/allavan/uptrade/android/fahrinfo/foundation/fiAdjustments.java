/*
 * Holds named adjustment values in a string-keyed map, passes them between Android components as a
 * Parcelable, and stores them in SharedPreferences as Gson JSON. saveAdjustments writes a copy
 * with "desiredDatetimeIs" forced to "departing", so the caller's object keeps its own value.
 * loadAdjustments reads the JSON back and falls back to an empty instance. isDepartureWanted reads
 * the same key, and any value other than "arriving" counts as departing.
 */
package de.allavan.uptrade.android.fahrinfo.foundation;

import com.google.gson.JsonParseException;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import app.storage.JsonConverter;

import java.util.HashMap;

public class fiAdjustments implements Parcelable {

    private static final String TAG = fiAdjustments.class.getSimpleName();
    
    /**
     * Can be null if null is passed to the public map constructor; put, get, remove and
     * hasAdjustments check for that.
     */
    private HashMap<String, Object> adjustments;
    
    public fiAdjustments() {
    	this(new HashMap<String, Object>());
    }
    
    private fiAdjustments(final fiAdjustments a) {
        // Builds a new map holding the same entries, so puts on the copy leave the source map
        // untouched; the values themselves are shared references.
        HashMap<String, Object> adjustments = new HashMap<String, Object>();
        adjustments.putAll(a.adjustments);
        this.adjustments = adjustments;
    }
    
    /**
     * Keeps the given map itself rather than a copy, so changes made through this object show up
     * in the caller's map.
     */
    public fiAdjustments(final HashMap<String, Object> adjustments) {
        this.adjustments = adjustments;
    }
    
    public final HashMap<String, Object> getAdjustments() {
        return adjustments;
    }
    
    public final boolean hasAdjustments() {
        return (adjustments != null && adjustments.size() > 0);
    }
    
    public final void putAdjustment(final String name, final Object adjustment) {
    	if (adjustments != null) {
    		adjustments.put(name, adjustment);
    	}
    }
    
    public final Object getAdjustment(final String name) {
        if (adjustments != null) {
            return adjustments.get(name);
        }
        else {
            return null;
        }
    }
    
    public final boolean isDepartureWanted() {
        // A missing key yields null, which is not "arriving", so departure is wanted by default.
        return !"arriving".equals(adjustments.get("desiredDatetimeIs"));
    }
    
    @Override
    public int hashCode() {
        int result = 19;
        result = 31 * result + (adjustments == null ? 0 : adjustments.hashCode());
        return result;
    }
    
    public final void removeAdjustment(final String name) {
    	if (adjustments != null) {
    		adjustments.remove(name);
    	}
    }
    
    @Override
    public String toString() {
        return String.valueOf(adjustments);
    }
    
    public fiAdjustments(final Parcel in) {
        // Reads the map that writeToParcel wrote, resolving any parcelable values with this
        // class's loader.
        adjustments = in.readHashMap(getClass().getClassLoader());
    }
    
    public static final Parcelable.Creator<fiAdjustments> CREATOR = new fiAdjustmentsCreator();

    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeMap(adjustments);
    }
    
    public static void saveAdjustments(final SharedPreferences.Editor editor, final String prefKey, final fiAdjustments adjustments) {
        if (adjustments != null) {
            // Works on a copy so that forcing "desiredDatetimeIs" does not change the caller's
            // instance.
            final fiAdjustments copy = new fiAdjustments(adjustments);
            copy.putAdjustment("desiredDatetimeIs", "departing");
            editor.putString(prefKey, JsonConverter.getGson().toJson(copy));
        }
        else {
            // With no adjustments the key is removed, so a later loadAdjustments returns an empty
            // instance.
            editor.remove(prefKey);
        }
    }
    
    public static fiAdjustments loadAdjustments(final SharedPreferences p, final String prefKey) {
        final String json = p.getString(prefKey, null);
        if (json != null) {
            try {
                // If the JSON throws JsonParseException, control falls through to the empty
                // instance below.
                return JsonConverter.getGson().fromJson(json, fiAdjustments.class);
            }
            catch (final JsonParseException e) {
            }
        }
        return new fiAdjustments();
    }
}
