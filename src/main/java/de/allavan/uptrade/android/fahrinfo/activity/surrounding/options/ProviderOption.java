package de.allavan.uptrade.android.fahrinfo.activity.surrounding.options;

import app.storage.ProductLine;

/**
 * Indicates whether the data for a given provider should be displayed
 */
public class ProviderOption extends SurroundingOption {
    /**
     * The key is the provider's name, so providers with equal names share one entry.
     */
    public ProviderOption(ProductLine provider) {
        super(provider.getName());
    }

    @Override
    public boolean isToggleable() {
        return true;
    }

    /**
     * Final, so subclasses cannot change this default; ConstantOption bypasses it through
     * resolveValue.
     */
    @Override
    public final Object getDefaultValue() {
        // All options are shown by default
        return true;
    }
}
