/*
 * Holds Boolean option values by key and resolves them against option definitions that are built
 * once, at class load, from the provider registry. isEnabled asks the matching definition to turn
 * the stored value, or its absence, into the effective value. Only copyFrom notifies listeners,
 * while setEnabled and resetAll change values without telling anyone. Instances cross a Parcel as
 * a count followed by key and 0/1 pairs.
 */
package de.allavan.uptrade.android.fahrinfo.activity.surrounding.options;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;

import app.storage.ProductLine;
import app.storage.ProviderRegistry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Contains key/value pairs of options. The available options are those
 * defined in {@link #optionsByKey}. Use {@link #isEnabled(String)} to check
 * specific keys.
 * </p>
 */
public class SurroundingOptions implements Parcelable {

    @SuppressWarnings("unused")
    private static final String LOG_TAG = SurroundingOptions.class.getSimpleName();

    /**
     * Contains the {@link SurroundingOption} elements of this class
     */
    private static final Map<String, SurroundingOption> optionsByKey;

    static {
        ArrayList<SurroundingOption> options = new ArrayList<SurroundingOption>();

        // Add options for all available providers, don't hide any.
        List<ProductLine> providers = ProviderRegistry.getInstance().getEntries();
        // With exactly one provider, its option becomes a ConstantOption resolving to TRUE, so it
        // stays enabled whatever is stored. With zero providers the map is empty and every key
        // reports disabled.
        if (providers.size() == 1) {
            ProductLine single = providers.get(0);
            options.add(new ConstantOption(single, Boolean.TRUE));

        } else {
            for (ProductLine provider : providers) {
                options.add(new ProviderOption(provider));
            }
        }

        // Convert into map for random access
        HashMap<String, SurroundingOption> o = new HashMap<>(options.size());
        for (SurroundingOption opt : options) {
            // Keys come from provider names, so a later option with the same key replaces an
            // earlier one.
            o.put(opt.key, opt);
        }

        optionsByKey = Collections.unmodifiableMap(o);
    }

    private final ArrayMap<String, Boolean> values;

    private Collection<OptionsListener> listeners;

    public SurroundingOptions() {
        listeners = new HashSet<>();
        values = new ArrayMap<>();
    }

    /**
     * Clones such an object
     * @param source Source object
     */
    public SurroundingOptions(SurroundingOptions source) {
        listeners = new HashSet<>();
        values = new ArrayMap<>(source.values);
    }

    public SurroundingOptions(ArrayMap<String, Boolean> initialValues) {
        listeners = new HashSet<>();
        values = new ArrayMap<>(initialValues);
    }

    public SurroundingOptions(Parcel source) {
        listeners = new HashSet<>();
        values = new ArrayMap<>();
        int count = source.readInt();
        values.ensureCapacity(count);
        for (int n = 0; n < count; n++) {
            String k = source.readString();
            // Any non-zero int reads as true, which matches the 1/0 that writeToParcel writes.
            boolean v = source.readInt() != 0;
            values.put(k, v);
        }
    }

    public final SurroundingOptions resetAll() {
        for (SurroundingOption opt : optionsByKey.values()) {
            // FALSE is stored for every defined key, but a ConstantOption still resolves to TRUE
            // because it ignores the stored state.
            values.put(opt.key, Boolean.FALSE);
        }

        return this;
    }

    public final boolean isEnabled(String key) {
        SurroundingOption option = optionsByKey.get(key);
        if (option == null) {
            // Unknown option
            return false;
        }

        Object v = option.resolveValue(values.get(key));
        // A missing stored value resolves to the default, which is TRUE for provider options, so
        // an untouched key counts as enabled. Any non-null value other than FALSE also counts as
        // enabled.
        return v != null && !Boolean.FALSE.equals(v);
    }

    public final void setEnabled(String key, boolean state) {
        // Keys with no definition are stored and parcelled as well, but isEnabled still returns
        // false for them.
        values.put(key, state);
    }

    public final boolean addListener(OptionsListener listener) {
        return listeners.add(listener);
    }

    public final boolean removeListener(OptionsListener listener) {
        return listeners.remove(listener);
    }

    public final void copyFrom(SurroundingOptions newOptions) {
        values.clear();
        // The cast picks SimpleArrayMap's putAll, since ArrayMap is also a Map and the call would
        // otherwise be ambiguous.
        values.putAll((SimpleArrayMap<String, Boolean>) newOptions.values);

        for (OptionsListener ol : listeners) {
            if (ol != null) ol.onOptionsChanged(this);
        }
    }

    public final ArrayMap<String, Boolean> getValues() {
        // Returns a copy, so callers cannot change this object's values through it.
        return new ArrayMap<>(values);
    }

    /**
     * Returns the keys of all toggleable options that are enabled
     */
    public final Collection<String> getEnabledKeys() {
        HashSet<String> out = new HashSet<>();
        for (SurroundingOption option : optionsByKey.values()) {
            // ConstantOption also reports itself toggleable and always enabled, so a single
            // provider's key is always in the result.
            if (option.isToggleable() && isEnabled(option.key)) {
                out.add(option.key);
            }
        }

        return out;
    }

    @Override
    public String toString() {
        return SurroundingOptions.class.getSimpleName() + "{" + values + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int count = values.size();
        dest.writeInt(count);
        for (int n = 0; n < count; n++) {
            String k = values.keyAt(n);
            Boolean v = values.valueAt(n);
            dest.writeString(k);
            // A null value is written as 0 and so comes back as FALSE.
            dest.writeInt(v != null && v ? 1 : 0);
        }
    }

    public static final Parcelable.Creator<SurroundingOptions> CREATOR = new SurroundingOptionsCreator();

}
