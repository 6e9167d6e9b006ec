/*
 * Parcelable settings for the surrounding map screen: bit sets for enabled features and visible
 * layers, a zoom, an optional label, display options, a container of map items with a selected
 * child index, and extras. SurroundingController reads it from saved state or launch extras.
 * writeToParcel and the Parcel constructor must keep the same field order, or fields are read into
 * the wrong members.
 */
package de.allavan.uptrade.android.fahrinfo.activity.surrounding;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import de.allavan.uptrade.android.fahrinfo.activity.surrounding.items.IMapItem;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.items.MapItem;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.options.SurroundingOptions;

public class SurroundingSettings implements Parcelable {
    public static final Parcelable.Creator<SurroundingSettings> CREATOR =
            new SurroundingSettingsCreator();
    private int enabledFlags;

    private int visibilityFlags;

    private float zoom = -1.0f;

    private Bundle extras;

    private SurroundingOptions options = null;

    private MapItem mapItem = null;

    private String label = null;

    private int selectedIndex = -1;

    /**
     * Defaults are enabled bits 2272 (2048 + 128 + 64 + 32) and visible bits 131 (128 + 2 + 1).
     */
    public SurroundingSettings() {
        this.enabledFlags = 2272;
        this.visibilityFlags = 131;
    }

    protected SurroundingSettings(Parcel in) {
        this.enabledFlags = in.readInt();
        this.visibilityFlags = in.readInt();
        this.zoom = in.readFloat();
        this.label = in.readString();
        this.options = in.readParcelable(SurroundingOptions.class.getClassLoader());
        this.mapItem = in.readParcelable(IMapItem.class.getClassLoader());
        this.extras = in.readParcelable(Bundle.class.getClassLoader());
        this.selectedIndex = in.readInt();
    }

    /**
     * Clears both bit sets and the zoom but keeps label, options, map items, selection and extras.
     */
    public final SurroundingSettings reset() {
        this.enabledFlags = 0;
        this.visibilityFlags = 0;
        this.zoom = -1.0f;
        return this;
    }

    /**
     * Creates the Bundle on first use, so callers never receive null.
     */
    public final Bundle getExtras() {
        if (extras == null)
            this.extras = new Bundle();
        return extras;
    }

    /**
     * isEnabled needs every bit of the argument set, while isVisible needs any one of them: with
     * only bit 1 set, isEnabled(3) is false but isVisible(3) is true.
     */
    public final boolean isEnabled(int flag) {
        return (this.enabledFlags & flag) == flag;
    }

    public final void setVisibilityFlag(int flag) {
        this.visibilityFlags |= flag;
    }

    public final boolean isVisible(int flag) {
        return (this.visibilityFlags & flag) != 0;
    }

    public final SurroundingOptions getOptions() {
        return this.options;
    }

    public final void setOptions(SurroundingOptions options) {
        this.options = options;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final String getLabel() {
        return this.label;
    }

    /**
     * Clears bit 0x20 and returns true only on the call that actually cleared it, so repeated
     * calls return false.
     */
    public final boolean clearFlagIfSet() {
        final int oldFlags = this.enabledFlags;
        enabledFlags &= ~0x20;
        return oldFlags != enabledFlags;
    }

    public final void addMapItem(IMapItem item) {
        this.addMapItemAndSelect(item, false);
    }

    /**
     * The container is created on first use; with select, the new child's position becomes the
     * selection, so the third item added gives index 2.
     */
    public final void addMapItemAndSelect(IMapItem item, boolean select) {
        if (this.mapItem == null)
            this.mapItem = new MapItem();
        this.mapItem.addChild(item);
        if (select) {
            final int count = this.mapItem.getChildren().size();
            this.selectedIndex = count - 1;
        }
    }

    public final int getSelectedIndex() {
        return this.selectedIndex;
    }

    public final IMapItem getMapItem() {
        return this.mapItem;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.enabledFlags);
        dest.writeInt(this.visibilityFlags);
        dest.writeFloat(this.zoom);
        dest.writeString(this.label);
        dest.writeParcelable(this.options, flags);
        dest.writeParcelable(this.mapItem, flags);
        dest.writeParcelable(this.extras, flags);
        dest.writeInt(this.selectedIndex);
    }

}
