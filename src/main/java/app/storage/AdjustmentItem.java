/*
 * Holds one adjustment's key, labels, default, current value and options, and notifies registered
 * observers whenever setValue changes the value. Items can be built either from explicit values or
 * from string resources named after the key. equals and hashCode use only the key. Subclasses
 * control how a value is stored by overriding storeValue, which the constructor calls.
 */
package app.storage;

import android.content.Context;
import android.database.Observable;

public abstract class AdjustmentItem extends Observable<AdjustmentObserver> {
	private static final String TAG = AdjustmentItem.class.getSimpleName();

	private final String title;
	private final String description;
	private final String key;
	private Object defaultValue;
	protected Object value;
	private final AdjustmentOption[] options;
	
	public AdjustmentItem(String title, String description, String key, Object defaultValue, Object currentValue, AdjustmentOption[] options) {
		this.title = title;
		this.description = description;
		this.key = key;
		this.defaultValue = defaultValue;
		this.options = options;
		
		// storeValue is overridable and runs before any subclass constructor body, so an override
		// must not depend on subclass fields.
		storeValue(currentValue != null ? currentValue : defaultValue);
	}


	/**
	 * Title and description come from the string resources named key and key + "_desc". Default,
	 * current value and options all stay null.
	 */
	public AdjustmentItem(Context context, String key) {
		this(resolveString(context, key), resolveString(context, key + "_desc"), 
				key, null, null, null);
	}
	
	/**
	 * Looks the name up in the resource package given by ResourceLookup. An id of 0 means no such
	 * string, and null is returned.
	 */
	private static String resolveString(Context context, String key) {
		int id = context.getResources().getIdentifier(key, "string", ResourceLookup.getResourcePackageName(context));
		if (id != 0) {
			return context.getString(id);
		} else {
			return null;
		}
	}

	public final String getKey() {
		return this.key;
	}
	
	public Object getDefaultValue() {
		return this.defaultValue;
	}
	
	public Object getValue() {
		return this.value;
	}
	
	/**
	 * Assigns the field directly instead of going through storeValue, so a subclass's storeValue
	 * is bypassed here. Observers are called synchronously on the calling thread while the
	 * observer list is locked.
	 */
	public final void setValue(Object value) {
		if (value == null) {
			// Set value to default value for null object
			this.value = this.defaultValue;
		} else {
			// Overwrite previouse value
			this.value = value;
		}
		
		// Notify observer
		synchronized (this.mObservers) {
			for (AdjustmentObserver obs : this.mObservers) {
				obs.onAdjustmentChanged(this);
			}
		}
	}
	
	public final AdjustmentOption[] getOptions() {
		return this.options;
	}
	
	/**
	 * Linear search comparing against each option's value. Returns the first match, or -1 if none
	 * matches. A null argument throws NullPointerException.
	 */
	public final int indexOf(String value) {
		int index = -1;
		
		for (int i = 0; i < this.options.length; i++) {
			if (value.equals(this.options[i].value)) {
				index = i;
				break;
			}
		}
		
		return index;		
	}
	
	public final AdjustmentItem resetToDefault() {
		setValue(this.defaultValue);
		
		return this;
	}
	
	/**
	 * Requires a non-null default, since equals is called on it.
	 */
	public final boolean isDefault() {
		return this.defaultValue.equals(this.value);
	}
	
	public final String getTitle() {
		return this.title;
	}
	
	public final String getDescription() {
		return this.description;
	}

	/**
	 * Two items with the same key are equal whatever their values, so a set holds at most one item
	 * per key.
	 */
	@Override
	public boolean equals(Object o) {
		boolean result = (o == this);
		
		if (!result && o instanceof AdjustmentItem) {
			AdjustmentItem other = (AdjustmentItem)o;
			result = this.key.equals(other.key);
		}
		
		return result;
	}
	
	@Override
	public int hashCode() {
		return this.key.hashCode();
	}
	
	protected void storeValue(Object value) {
		this.value = value;
	}
}
