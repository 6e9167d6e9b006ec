/*
 * Adjustment whose value is a list of strings. The item keeps its own list instance, and
 * storeValue replaces that list's contents instead of its reference.
 */
package app.storage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class ListAdjustmentItem extends AdjustmentItem {

	public ListAdjustmentItem(String title, String description, String key, List<String> defaultValue, List<String> currentValue, AdjustmentOption[] options) {
		super(title, description, key, defaultValue, currentValue, options);
	}
	
	@Override
    public final Object getValue() {
		return getListValue();
    }
    
    /**
     * Creates an empty list on first use, sized to the option count. This needs non-null options.
     */
    public final List<String> getListValue() {
    	if (super.getValue() == null) {
    		this.value = new ArrayList<String>(getOptions().length);
    	}
    	
		// Order matters for isDefault, because List.equals compares elements position by position.
		return (List<String>) super.getValue();
    }
    
    @Override
    protected final void storeValue(Object value) {
    	Collection<String> sourceValues;
    	if (value instanceof Collection) {
    		sourceValues = (Collection<String>) value;
    	} else {
    		sourceValues = (List<String>) super.getDefaultValue();
    	}
    	
    	List<String> targetValues = getListValue();
    	
    	// Copy values
    	targetValues.clear();
    	targetValues.addAll(sourceValues);
    }
}
