/*
 * Provider option that ignores any stored state and always resolves to the value given at
 * construction, while still reporting itself as toggleable.
 */
package de.allavan.uptrade.android.fahrinfo.activity.surrounding.options;

import app.storage.ProductLine;

/**
 * Option whose value is constant
 */
public final class ConstantOption extends ProviderOption {
    private final Object value;

    public ConstantOption(ProductLine provider, Object value) {
        super(provider);
        this.value = value;
    }

    @Override
    public final boolean isToggleable() {
        return true;
    }

    @Override
    public final Object resolveValue(Object state) {
        return this.value;
    }
}
