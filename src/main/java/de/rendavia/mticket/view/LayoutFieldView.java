package de.rendavia.mticket.view;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.JsonElement;
import de.rendavia.mticket.BaseTickeosFragment;
import de.rendavia.mticket.model.catalog.LayoutField;

import app.storage.AmountFieldFactory;
import app.storage.ContentViewFactory;
import app.storage.CustomerCreditFieldFactory;
import app.storage.DisplayFieldFactory;
import app.storage.FallbackViewFactory;
import app.storage.FieldFactory;
import app.storage.FieldTypeFactory;
import app.storage.FormField;
import app.storage.InputViewFactory;
import app.storage.OriginViewFactory;
import app.storage.RevokeAction;
import app.storage.SelectionViewFactory;
import app.storage.SimpleViewFactory;
import app.storage.Validatable;
import app.storage.ValueListener;
import app.storage.ViewProvider;
import app.storage.ViewTypeFactory;

import java.util.Collection;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Layout that holds the view of a single field of a block.
 */
public class LayoutFieldView extends LinearLayout {
	
	/**
	 * The null checks run only after super(context), since Java requires the superclass call
	 * first. host is not checked.
	 */
	private static final String logTag = LayoutFieldView.class.getSimpleName();

	/**
	 * Listeners used for reporting changes to the current value of the field.
	 */
	private CopyOnWriteArraySet<LayoutFieldViewListener> listeners = new CopyOnWriteArraySet<LayoutFieldViewListener>();

	private final BaseTickeosFragment host;
	private LayoutField fieldModel;
	private FieldFactory fieldType;
	private FormField viewType;
	private FieldBlockView block;

	/**
	 * Indicates if the view of the field type was added to this layout.
	 */
	private boolean viewAdded;

	/**
	 * Indicates if this field is marked as required.
	 */
	private boolean required;

	/**
	 * Value of the "empty_value" entry of the field content, false if it is not set.
	 */
	private boolean emptyValue;

	/**
	 * Main constructor. Sets up the view of the field type that fits the model.
	 * 
	 * @param context for this LayoutFieldView
	 * @param host BaseTickeosFragment that shows this field
	 * @param model the field this LayoutFieldView is built from
	 * @param block the FieldBlockView that contains this field
	 */
	public LayoutFieldView(final Context context, final BaseTickeosFragment host, final LayoutField model, final FieldBlockView block) {
		super(context);

		if (context == null) {
			throw new NullPointerException("context == null");
		}
		if (model == null) {
			throw new NullPointerException("model == null");
		}
		if (block == null) {
			throw new NullPointerException("block == null");
		}

		this.host = host;

		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setOrientation(LinearLayout.VERTICAL);

		// save the model for this LayoutFieldView
		this.fieldModel = model;

		new StringBuilder("Name: ").append(fieldModel.getName())
				.append("  Label: ").append(fieldModel.getLabel())
				.append("  Type: ").append(fieldModel.getType())
				.append("  Content: ").append(fieldModel.getContent().toString());


		// if model provides information about requiredness apply this
		updateRequired();

		// read the empty_value flag, it defaults to false
		JsonElement emptyValueJsonElement = fieldModel.getContent().get("empty_value");
		if (emptyValueJsonElement != null) {
			// Only an unquoted JSON true gives true, case-insensitively. A JSON string "true"
			// prints with its quotes and so gives false.
			emptyValue = Boolean.valueOf(emptyValueJsonElement.toString()).booleanValue();
		} else {
			emptyValue = false;
		}

		// save the FieldBlockView, in which this LayoutFieldView is located
		this.block = block;
		
		// A missing type and any unknown type both get a FallbackViewFactory.
		String fieldsType = fieldModel.getType();
		
		if (fieldsType == null) {
			// create a fallback field type
			this.fieldType = new FallbackViewFactory(this);
		} else if (fieldsType.equals("fixed")) {
			this.fieldType = new ViewTypeFactory(this);
		} else if (fieldsType.equals("subproduct")) {
			this.fieldType = new SelectionViewFactory(this);
		} else if (fieldsType.equals("personalization_property")
				|| fieldsType.equals("customer_consent")
				|| fieldsType.equals("account_field")
				|| fieldsType.equals("tickeos_connect_client")
				|| fieldsType.equals("tickeos_connect_client_authorized")) {
			// These five types share one factory. Only "tickeos_connect_client_authorized" also
			// gets a RevokeAction below.
			this.fieldType = new FieldTypeFactory(this);
		} else if (fieldsType.equals("payment_property")) {
			this.fieldType = new InputViewFactory(this);
		} else if (fieldsType.equals("display")) {
			this.fieldType = new DisplayFieldFactory(this);
		} else if (fieldsType.equals("customer_credit")) {
			this.fieldType = new CustomerCreditFieldFactory(this);
		} else if (fieldsType.equals("origin")) {
			this.fieldType = new OriginViewFactory(this);
		} else if (fieldsType.equals("product")) {
			this.fieldType = new SimpleViewFactory(this);
		} else if (fieldsType.equals("voucher")) {
			this.fieldType = new ContentViewFactory(this);
		} else if (fieldsType.equals("credit_amount")) {
			this.fieldType = new AmountFieldFactory(this);
		} else {
			this.fieldType = new FallbackViewFactory(this);
		}
		
		// now create the viewTypes which are responsible for the acutal view construction
		this.viewType = fieldType.getViewType();

		// authorized connect client fields get a revoke action
		if (viewType != null && viewType instanceof ValueListener && "tickeos_connect_client_authorized".equals(fieldsType)) {
			((ValueListener) viewType).onResult(new RevokeAction());
		}

		// add the view of the view type, if there is one, and show its divider
		if (viewType != null) {
			// viewAdded stays false when there is no view type or it has no root view. hasView()
			// reports this.
			View v = viewType.getRootView();
			if (v != null) {
				viewAdded = true;
				addView(v);

                // The divider is searched only inside this field's own root view. A layout without
                // it is left as is.
                View divider = v.findViewById(R.id.tickeos_layout_field_divider);
                if (divider != null) {
                    divider.setVisibility(View.VISIBLE);
                }
			}
			else {
				viewAdded = false;
			}

		}

		// DEBUG
		new StringBuilder("LayoutFieldView: ")
				.append("fieldType=").append(fieldType)
				.append(" viewType=").append(viewType);
	}

	/**
	 * Sets requiredness by settings that are provided by the model.
	 */
	private void updateRequired() {
		// check if requiredness is already set
		if (this.fieldModel.getContent().has("required")) {
			// An explicit "required" entry wins over the type rules below. Any value other than
			// false or no, such as "0" or "", means required. Lowercasing with Locale.ENGLISH
			// keeps the comparison independent of the device locale.
			String requiredValue = fieldModel.getContent().get("required").getAsString();
			requiredValue = requiredValue.toLowerCase(Locale.ENGLISH);
			if (requiredValue.equals("false") || requiredValue.equals("no")) {
				required = false;
			} else {
				required = true;
			}
		} else if (fieldModel.getType() != null && (
			(fieldModel.getType().equals("fixed") && !"product".equals(fieldModel.getName()))
				|| fieldModel.getType().equals("payment_property"))
		) {
			// Fixed fields, except the one named "product", and payment properties are required by
			// default.
			required = true;
		} else if (fieldModel.getContent().has("error_code")
				&& fieldModel.getContent().get("error_code").getAsString().equals("required")) {
			// A server error code "required" also marks the field required, even without a
			// "required" entry.
			required = true;
		} else {
			required = false;
		}
	}

	/**
	 * Registers the given <code>LayoutFieldViewListener</code> as being
	 * interested in changes to values.
	 *
	 * @param l
	 *            new values are received.
	 */
	public final void addListener(final LayoutFieldViewListener l) {
        // The set ignores a listener that is already registered. Copy-on-write lets callbacks add
        // listeners during notifyListeners without breaking the iteration.
        listeners.add(l);

		// Add listener also directly to subfields (there can be more)
		if (viewType instanceof ViewProvider) {
			// A ViewProvider forwards the listener to its FieldManager, so changes in nested
			// fields also reach l.
			FieldManager view = ((ViewProvider) LayoutFieldView.this.viewType).getView();
			if (view != null) {
				view.applyConfiguration(l);
			}
		}
    }

	public final Collection<LayoutFieldViewListener> getListeners() {
		// This is the live set, not a copy. ProductBlock copies its entries into a new block.
		return listeners;
	}

    /**
     * Notifies all registers observers that the value been used for updating
     * the view has changed.
     */
    public final void notifyListeners() {
        if (listeners == null) {
            return;
        }
        for (LayoutFieldViewListener l : listeners) {
            l.onFieldChanged(this);
        }
    }

	public final boolean isPersonalizationIncomplete() {
		// Only fields of the "personalization" request block can be incomplete. A block without an
		// art field counts as complete.
		if ("personalization".equals(fieldModel.getRequestBlock())) {
			Validatable artField = block.getValidatableField();
			if (artField != null && !artField.isValid()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return true if this field is marked as required
	 */
	public final boolean isRequired() {
		return required;
	}

	/**
	 * Marks this field as required
	 */
	public final void markRequired() {
		// This stays in effect only until refreshRequired(), which recomputes from the model and
		// may reset it to false.
		required = true;
	}

	/**
	 * Refresh required status from the current field model.
	 */
	public final void refreshRequired() {
		updateRequired();
	}

	/**
	 * @return the opposite of the empty_value flag
	 */
	public final boolean isEmptyValueAllowed() {
		// return the opposite of empty value itself
		return !this.emptyValue;
	}

	/**
	 * @return true if the view of the view type has been added to this layout
	 */
	public final boolean hasView() {
		return viewAdded;
	}

	// GETTERS

	public final LayoutField getFieldModel() {
		return fieldModel;
	}

	public final FieldBlockView getBlock() {
		return block;
	}

	public final FieldFactory getFieldType() {
		return fieldType;
	}

	public final FormField getViewType() {
		return viewType;
	}

	public final BaseTickeosFragment getHost() {
		return host;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "{"
				+ "viewType=" + viewType
				+ " fieldType=" + fieldType
				+ "}";
	}
}
