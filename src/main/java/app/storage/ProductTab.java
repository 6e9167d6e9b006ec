/*
 * Two product tabs with fixed integer values that convert both ways.
 */
package app.storage;

public enum ProductTab {
    PRODUCTS(0),
    FAVORITES(1);

    private final int value;

    ProductTab(int value) {
        this.value = value;
    }

    /**
     * Linear search over the constants; an unknown value such as 2 returns null.
     */
    public static ProductTab fromValue(int value) {
        for (ProductTab tab : values()) {
            if (tab.value == value) {
                return tab;
            }
        }

        return null;
    }

    public final int getValue() {
        return value;
    }
}
