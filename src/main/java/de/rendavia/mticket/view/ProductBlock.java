/*
 * Manages the fields of a single product id as a FieldManager, built either from blocks or from an
 * existing list of field views. The block-based constructor links fields to one another: the first
 * subproduct choice field feeds the zones field, and every Callback field is handed to every
 * Predicate field. Both constructors then apply the listeners and call initFields last. fillFields
 * accepts "subproducts" as either a JSON object or an array, sets subproductsAsArray from that
 * form, and updateFields and buildSubmission add the product id and the product name.
 */
package de.rendavia.mticket.view;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import de.rendavia.mticket.model.ProductData;

import app.storage.FormField;
import app.storage.LogUtils;
import app.storage.ProductDao;
import app.storage.SubProductField;
import app.storage.SubproductChoiceField;
import app.storage.Callback;
import app.storage.Predicate;

import java.util.Collection;
import java.util.List;

/**
 * A block that represents a product dialog and
 * handles establishment of links between value selectors.
 * 
 *
 */
public class ProductBlock extends FieldManager {
	
	private static final String logTag = ProductBlock.class.getSimpleName();
	
	/**
	 * The productId that this ProductBlock represents.
	 */
	private int productId;
	
	/**
	 * Set by fillFields to true only when the last "subproducts" value was an array;
	 * showErrorsDialog returns it.
	 */
	private boolean subproductsAsArray = false;
	
	public ProductBlock(final Context ctx, final List<FieldBlockView> blocks,
			final int productId, final LayoutFieldViewListener listener) {
		super(ctx, blocks, null);
		
		this.productId = productId;

		// register the zones field as listener of the first subproduct choice field
		for (String k : getSubproducts().keySet()) {
			LayoutFieldView lfv = getSubproducts().get(k);
			FormField vt = lfv.getViewType();
			// Only the first SubproductChoiceField in key order is linked, and only if a "zones"
			// field exists; the cast requires the zones view type to implement ZoneListener.
			if (vt instanceof SubproductChoiceField && getFields().containsKey("zones")) {
				SubproductChoiceField scf = (SubproductChoiceField) vt;

				LayoutFieldView zones = getFields().get("zones");
				scf.setSubproductListener((ZoneListener) zones.getViewType());

				break;
			}
		}
		
		// register every trigger field with every triggered field
		List<Callback> radioFields = collectCallbackFields();
		for (Predicate triggeredField : collectPredicateFields()) {
			for (Callback radioField : radioFields) {
				// Pairs every trigger with every triggered field, so 2 predicates and 3 callbacks
				// give 6 test calls.
				triggeredField.test(radioField);
			}
		}

		if (listener != null) {
			applyConfiguration(listener);
		}
		initFields();
	}
	
	public ProductBlock(final Context ctx,
						final List<LayoutFieldView> fields, final int productId,
						final Collection<LayoutFieldViewListener> l) {
		super(ctx, null, fields);
		
		this.productId = productId;
		
		if (l != null) {
			for (LayoutFieldViewListener lfvl : l) {
				applyConfiguration(lfvl);
			}
		}
		
		initFields();
	}
	
	
	@Override
	public final boolean hasSubproducts() {
		return true;
	}

	// we are only a fragment for subproducts
	// therefore our subproduct id is simply the product id that we represent
	@Override
	public final int getSubproductId() {
		return productId;
	}

	@Override
	public final void fillFields(final JsonObject obj) {
		JsonElement subproductsEl = null;
		try {
			subproductsEl = obj.get("subproducts");
			if (subproductsEl != null) {
				if (subproductsEl.isJsonObject()) {
					subproductsAsArray = false;
					// The object form is wrapped under its own key and filled separately, then
					// removed so that super.fillFields(obj) below does not see it again; because
					// subproductsEl stays set, the finally block puts it back into the caller's
					// object.
					JsonObject subproductsObj = new JsonObject();
					subproductsObj.add("subproducts", subproductsEl);
					super.fillFields(subproductsObj);
					obj.remove("subproducts");
				} else if (subproductsEl.isJsonArray()) {
					subproductsAsArray = true;
					// Each array element must be an object; it goes to every
					// SubproductChoiceField, and to a SubProductField only when its input type
					// equals the element's product_id.
					for (JsonElement el : subproductsEl.getAsJsonArray()) {
						JsonObject elObj = el.getAsJsonObject();
						for (LayoutFieldView v : getSubproducts().values()) {
							FormField lft = v.getViewType();
							if (lft instanceof SubproductChoiceField) {
								lft.setValue(elObj.toString());
							} else if (	lft instanceof SubProductField &&
								((SubProductField) lft).getInputType() == elObj.get("product_id").getAsInt()) {
								lft.setValue(elObj.toString());
							}
						}
					}
					obj.remove("subproducts");
					// Clearing the reference means the array is not restored, so the caller's
					// object is left without "subproducts".
					subproductsEl = null;
				} else {
					LogUtils.logErrorMessage(logTag,"expected json object or array but have " + subproductsEl);
					// Any other value is left in obj, so super.fillFields still receives it, and
					// it is not re-added.
					subproductsEl = null;
				}
			}

			super.fillFields(obj);
		} finally {
			if (subproductsEl != null) {
				obj.add("subproducts", subproductsEl);
			}
		}
	}

	public final boolean showErrorsDialog() {
		return subproductsAsArray;
	}
	
	@Override
	public final void updateFields(JsonObject objectToUpdate, boolean ignoreRequired, boolean proctectServerFields) {
		super.updateFields(objectToUpdate, ignoreRequired, proctectServerFields);
		// Written after super so the product id, as a string, replaces any "product_id" that super
		// may have set.
		objectToUpdate.addProperty("product_id", String.valueOf(productId));
	}
	
	
	@Override
	public final ProductData buildSubmission(final boolean includeAllSubproducts) {
		ProductData productInfo = super.buildSubmission(includeAllSubproducts);
		
		// try adding product name
		try {
			// Any failure while loading the name is logged, and the submission is returned without
			// a product name.
			productInfo.setProductName(ProductDao.loadProduct(context, productId).getTicketName());
		} catch (Exception e) {
			LogUtils.logErrorMessage(logTag,
					"buildSummaryResult: error resolving product name: " + e);
		}
		
		return productInfo;
	}
	
}
