/*
 * Supplies one fixed backend configuration, with a constant id, base path, theme variant, display
 * name and API key, and feature flags that all return true.
 */
package com.github.sydetia.androrm.seo.ridb.views;

import de.rendavia.mticket.backend.Backend;

public class BackendAvgLive extends Backend {
	private String displayName = "ACME Android";
	private String secret = "YOUR_CLIENT_SECRET";

	@Override
	public final String getId() {
		return "avg-live";
	}

	@Override
	public final String getBasePath() {
		return "ACME";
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

	/**
	 * The system property mticket.backendHost ("host" or "host:port") replaces the host.
	 */
	@Override
	public final String getHost() {
		// The property is read on every call, so a value set after start-up applies from the next
		// call; without it the built-in default host is used.
		return System.getProperty("mticket.backendHost", "tickets.example");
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
