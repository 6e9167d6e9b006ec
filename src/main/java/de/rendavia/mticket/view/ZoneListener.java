package de.rendavia.mticket.view;

import de.rendavia.mticket.model.catalog.BaseProduct;

/**
 * Receives the zone chosen in a subproduct choice field. ProductBlock links the "zones" field this
 * way.
 */
public interface ZoneListener {
	/**
	 * @param zone the zone which shall be selected
	 */
	void onZoneSelected(BaseProduct zone);
}
