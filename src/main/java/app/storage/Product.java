package app.storage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Represents information on a specific Product.
 * Note that nested lists should be frozen.
 */
public class Product {

	private final Domain domain;
	private final String name;
	/**
	 * Code stays 1 until setCode is called; group stays null until setGroup.
	 */
	private int code = 1;
	private RequestOptions group;

	/**
	 * External apps are optional.
	 */
	private List<ExternalApp> externalApps = new ArrayList<ExternalApp>();
	private List<NoOpExtra> infos = new ArrayList<NoOpExtra>();

	/*
	 * Products add themselves to the given Domain on construction.
	 */
	Product(Domain domain, String name) {
		// Registers itself before fields are set; addProduct only checks identity, so the unset
		// fields are never read there.
		domain.addProduct(this);
		this.domain = domain;
		this.name = name;
	}

	public final String getName() {
		return name;
	}

	public final int getDomainCode() {
		return domain.getCode();
	}

	public final int getCode() {
		return code;
	}

	final Product setCode(int code) {
		this.code = code;
		return this;
	}

	public final RequestOptions getGroup() {
		return group;
	}

	final Product setGroup(RequestOptions group) {
		this.group = group;
		return this;
	}

	/**
	 * @return List of additional infos. Never null.
	 */
	public final List<NoOpExtra> getInfos() {
		return infos;
	}

	final Product addInfo(NoOpExtra info) {
		this.infos.add(info);
		return this;
	}

	public final List<ExternalApp> getExternalApps() {
		return externalApps;
	}

	final Product addExternalApp(ExternalApp externalApp) {
		this.externalApps.add(externalApp);
		return this;
	}

	/**
	 * Freeze nested lists of external apps and infos.
	 * Further adds will fail.
	 */
	final void freezeLists() {
		// After this, addExternalApp and addInfo throw UnsupportedOperationException.
		this.externalApps = Collections.unmodifiableList(this.externalApps);
		this.infos = Collections.unmodifiableList(this.infos);
	}

	public final boolean hasInfos() {
		return infos != null && infos.size() > 0;
	}

	@Override
	public String toString() {
		// Domain does not override toString, so the domain prints as class name and hash code.
		return Product.class.getSimpleName() +
				"{name=" + name + " domain=" + domain + " code=" + code + "}";
	}

}
