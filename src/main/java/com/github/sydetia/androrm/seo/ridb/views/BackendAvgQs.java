package com.github.sydetia.androrm.seo.ridb.views;

import de.rendavia.mticket.backend.Backend;

/**
 * Same shape as BackendAvgLive but with the avg-qs identifiers, name and host. The theme and all
 * four boolean overrides match BackendAvgLive.
 */
public class BackendAvgQs extends Backend {
	private String displayName = "ACME Android QS";
	private String secret = "";

	@Override
	public final String a() {
		return "avg-qs";
	}

	@Override
	public final String b() {
		return "ACME QS";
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
		return "tickets-qs.example";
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
