package app.storage;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a Domain. Code and name are fixed.
 * The list of products starts with 0 items.
 */
public class Domain {

	private final int code;
	private final String name;
	private List<Product> products = new ArrayList<Product>();

	/*
	 * Domains should only be constructed by the list they should be added to.
	 */
	private Domain(int code, String name) {
		this.code = code;
		this.name = name;
	}

	/**
	 * Only public constructor; it appends the new Domain to the given list, so every built Domain
	 * is in one.
	 */
	public Domain(List<? super Domain> list, int code, String name) {
		this(code, name);
		list.add(this);
	}

	/**
	 * Add a product, unless it is already contained.
	 */
	public final void addProduct(Product p) {
		// Product does not override equals, so duplicates are detected by identity.
		if (!products.contains(p))
			products.add(p);
	}

	public final List<Product> getProducts() {
		return products;
	}

	public final String getName() {
		return name;
	}

	public final int getCode() {
		return code;
	}

}
