/*
 * Supplies a second fixed backend configuration with the same theme variant and the same true
 * feature flags, but its own id, base path, display name and key, and a host that no system
 * property can replace.
 */
package com.github.sydetia.androrm.seo.ridb.views;

import de.rendavia.mticket.backend.Backend;

public class BackendAvgQs extends Backend {
	private String displayName = "ACME Android QS";
	private String secret = "";

	@Override
	public final String getId() {
		return "avg-qs";
	}

	@Override
	public final String getBasePath() {
		return "ACME QS";
	}

	@Override
	public final String getVariant() {
		return "ThemeAVG";
	}

	@Override
	public final String getDisplayName() {
		return displayName;
	}

	@Override
	public final String getApiKey() {
		return secret;
	}

	@Override
	public final String getHost() {
		return "tickets-qs.example";
	}

	@Override
	public final boolean isDirectSaleOnly() {
		return true;
	}

	@Override
	public final boolean disableProductNodeButtons() {
		return true;
	}

	@Override
	public final boolean hasProductList() {
		return true;
	}

	@Override
	public final boolean supportsLocation() {
		return true;
	}

}
