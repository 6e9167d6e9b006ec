package app.storage;

import java.util.ArrayList;
import java.util.List;

/**
 * The date constraints of a date slider, in the order they were added.
 */
public final class FilterChain {

    private final List<Object> filters = new ArrayList<>();

    public void addFilter(Object filter) {
        filters.add(filter);
    }
}
