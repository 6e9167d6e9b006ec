package com.github.sydetia.androrm.seo.ridb.views;

import de.rendavia.mticket.backend.Backend;

/**
 * Fixed settings for the avg-live backend. Every override returns a constant and neither field is
 * changed after construction, so all instances behave the same.
 */
public class BackendAvgLive extends Backend {
	private String displayName = "ACME Android";
	private String secret = "YOUR_CLIENT_SECRET";

	@Override
	public final String a() {
		return "avg-live";
	}

	@Override
	public final String b() {
		return "ACME";
	}

	@Override
	public final String c() {
		return "ThemeAVG";
	}

	@Override
	public final String d() {
		return displayName;
	}

	@Override
	public final String e() {
		return secret;
	}

	@Override
	public final String f() {
		return "tickets.example";
	}

	@Override
	public final boolean g() {
		return true;
	}

	@Override
	public final boolean h() {
		return true;
	}

	@Override
	public final boolean i() {
		return true;
	}

	@Override
	public final boolean j() {
		return true;
	}

}
