package app.storage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Represents data on a operator line.
 */
public final class ProductLine {

    private final String name;
    private boolean complete;
    private int priority;
    private List<Product> products = new ArrayList<Product>();

    /**
     * Takes its name from the first product; starts incomplete, with priority 0 and that one
     * product.
     */
    ProductLine(Product p) {
        // construction is only done internally
        this.name = p.getName();
        this.products.add(p);
    }

    public final String getName() {
        return name;
    }

    final ProductLine markComplete() {
        complete = true;
        return this;
    }

    public final int getPriority() {
        return priority;
    }

    public final void setPriority(int priority) {
        this.priority = priority;
    }

    public final boolean isComplete() {
        return complete;
    }

    /**
     * Freeze the list of products.
     * Further adds will fail.
     */
    final void freezeProducts() {
        // Wraps the current list; later adds through this field throw
        // UnsupportedOperationException.
        products = Collections.unmodifiableList(products);
    }

}
