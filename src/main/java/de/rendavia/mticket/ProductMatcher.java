package de.rendavia.mticket;

import android.content.Context;

import com.google.gson.JsonObject;

import app.storage.TicketDatabase;
import app.storage.ProductDao;

import de.rendavia.mticket.model.catalog.BaseProduct;
import de.rendavia.mticket.model.catalog.LayoutField;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Matches a library product and its sub-products against the stored catalog. matchedPairs records
 * which catalog product fills which element of the matched container.
 */
public class ProductMatcher {

    private final static String TAG = ProductMatcher.class.getSimpleName();
    private final Context context;
    private final ProductDao productFetcher;
    /**
     * Holds the pairs from the last search run and belongs to the product it returned.
     */
    private final List<ProductPair> matchedPairs = new ArrayList<>();
    private BaseProduct matchedProduct;

    public ProductMatcher(final Context context, TickeosLibraryProduct libraryProduct) {
        this.context = context;
        this.productFetcher = new ProductDao(this.context, TicketDatabase.getInstance(this.context));

        // Without a product identifier no search runs and hasMatch stays false.
        if (libraryProduct != null && libraryProduct.getProductIdentifier() != null) {
            this.matchedProduct = this.findMatchingProduct(libraryProduct.getProductIdentifier(), libraryProduct.getSubProducts(), libraryProduct.getProductOwnerIdentifier());
        }
    }

    public final boolean hasMatch() {
        return this.matchedProduct != null;
    }

    public final BaseProduct getMatchedProduct() {
        return this.matchedProduct;
    }

    /**
     * Keys are element names, so pairs with the same element name keep only the last one. Each
     * value holds product_id as a string.
     */
    public final HashMap<String, JsonObject> buildProductIdMap() {
        HashMap<String, JsonObject> map = new HashMap<>();
        for (ProductPair pair : this.matchedPairs) {
            JsonObject obj = new JsonObject();
            obj.addProperty("product_id", String.valueOf(pair.getProduct().getProductId()));
            map.put(pair.getSubProduct().getName(), obj);
        }
        return map;
    }

    /**
     * Recursively searches the catalog for a product.
     *
     * @param needle           The product to search for, an individual product to find a match.
     * @param haystackElements List of required elements to combine products.
     * @param ownerIdent       The owner identifier of both products.
     * @return Returns the matching product if available.
     */
    private BaseProduct findMatchingProduct(String needle, List<String> haystackElements, String ownerIdent) {
        // Search for available products
        final List<BaseProduct> results = this.productFetcher.searchProducts(needle, ownerIdent, true);
        // An empty search result ends this level with no match.
        if (results.size() == 0) {
            return null;
        }

        for (BaseProduct container : results) {
            // Pairs gathered for the previous candidate container are discarded.
            matchedPairs.clear();

            // With no sub-products, the first search result wins.
            if (haystackElements == null || haystackElements.size() == 0) {
                return container;
            }

            // Assume all matches are found, set to false if one doesn't match
            boolean allMatch = true;

            // Each sub-product name needs a pair. The first product whose id appears in any
            // element's subproduct ids is taken, so one element can be paired twice.
            for (String checkNeedle : haystackElements) {
                // Check if there's a match for a product
                List<BaseProduct> productMatches = this.productFetcher.searchProducts(checkNeedle, ownerIdent, false);

                ProductPair productPair = null;

                if (productMatches.size() > 0) {
                    List<LayoutField> availableSubproducts = container.getAllElements();

                    // Take the first product that fits one of the container's elements
                    search:
                    for (BaseProduct product : productMatches) {
                        for (LayoutField element : availableSubproducts) {
                            if (element.getSubproductIds().contains(product.getProductId())) {
                                productPair = new ProductPair(element, product);
                                break search;
                            }
                        }
                    }
                }

                if (productPair != null) {
                    this.matchedPairs.add(productPair);
                } else {
                    // If a sub-product has no slot, the search is retried with it as the main
                    // product and the remaining names as its sub-products. For example, needle A
                    // with [B, C] becomes needle B with [C]. The list shrinks by one per level, so
                    // the recursion ends.
                    this.matchedPairs.clear();

                    // make a copy of the needles list and remove the needle
                    List<String> copy = new ArrayList<>(haystackElements);
                    copy.remove(checkNeedle);

                    // Recursively call yourself again with copied needle list
                    BaseProduct fallbackProduct = this.findMatchingProduct(checkNeedle, copy, ownerIdent);
                    if (fallbackProduct != null) {
                        // A fallback match returns at once, with its own pairs, and no further
                        // containers are tried.
                        return fallbackProduct;
                    }

                    // This container fails, and the next search result is tried.
                    allMatch = false;
                    break;
                }
            }

            if (allMatch) {
                return container;
            }
        }
        return null;
    }

}
