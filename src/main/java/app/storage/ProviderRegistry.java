/*
 * Builds a fixed catalogue of transport domains, products and product lines, and exposes them as
 * unmodifiable views; getInstance lazily creates one shared instance. The constructor creates the
 * domains and attaches products with their request options and external apps. It then freezes
 * every line and product, orders the lines by the configured provider order and indexes products
 * by name. Lookups by domain and product code, or by name, read these collections. The domain
 * methods turn sets of products into adjustment domains grouped by domain code.
 */
package app.storage;

import android.util.SparseArray;

import de.allavan.uptrade.android.fahrinfo.foundation.trip.KmAdjustmentDomain;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ProviderRegistry {

    private static final String TAG = ProviderRegistry.class.getSimpleName();
    /**
     * Assigned on the first getInstance call, with no locking around the null check.
     */
    private static ProviderRegistry instance = null;
    private final List<ProductLine> entries;
    private final Map<String, Product> providersByName;
    private final List<Product> providers;
    private final List<Domain> providerTypes;

    public static ProviderRegistry getInstance() {
        if (instance == null) {
            instance = new ProviderRegistry();
        }
        return instance;
    }

    public final List<Product> getProviders() {
        return this.providers;
    }

    public final List<ProductLine> getEntries() {
        return this.entries;
    }

    /**
     * Finds the first domain whose code is domType and searches only that domain's products. It
     * returns null when no domain matches, or when that domain holds no product with code
     * providerType.
     */
    public final Product findProvider(int domType, int providerType) {
        for (Domain domain : this.providerTypes) {
            if (domain.getCode() == domType) {
                for (Product provider : domain.getProducts()) {
                    if (provider.getCode() == providerType) {
                        return provider;
                    }
                }
                return null;
            }
        }
        return null;
    }

    public final Product findByName(String str) {
        return this.providersByName.get(str);
    }

    public ProviderRegistry() {
        ArrayList<Product> products = new ArrayList<>();
        ArrayList<ProductLine> lines = new ArrayList<>();
        ArrayList<Domain> domains = new ArrayList<>();
        // Every domain is handed the shared list, so the ones not kept in a local variable still
        // end up in providerTypes through it.
        Domain domain = new Domain(domains, 1, "oepnv");
        new Domain(domains, 2, "carsharing");
        new Domain(domains, 3, "taxi");
        new Domain(domains, 4, "carrental");
        Domain domain2 = new Domain(domains, 5, "station");
        Domain domain3 = new Domain(domains, 6, "bikestation");
        // The oepnv product is the only one given named, enabled request options and an info
        // extra, and its line is the only one marked complete.
        Product oepnvProduct = new Product(domain, "oepnv").setCode(1).setGroup(new RequestOptions(2).setName("<fahrinfo:default>").enable().setRadius(13.0F)).addInfo(new NoOpExtra());
        lines.add(new ProductLine(oepnvProduct).markComplete());
        products.add(oepnvProduct);
        // carSharingProduct belongs to the station domain (code 5) and bikeProduct to bikestation
        // (code 6), and both have product code 2. findProvider therefore tells them apart only by
        // domain code. Only the bike options get the 60000 ms timeout.
        Product carSharingProduct = new Product(domain2, "cantamen").setCode(2).setGroup(new RequestOptions(1).setRadius(13.0F).withoutTimeout()).addExternalApp(new CantamenUriProvider("cantamen"));
        lines.add(new ProductLine(carSharingProduct));
        products.add(carSharingProduct);
        Product bikeProduct = new Product(domain3, "nextbike").setCode(2).setGroup(new RequestOptions(1).setRadius(15.0F).withTimeout()).addExternalApp(new NextbikeUriProvider("nextbike"));
        lines.add(new ProductLine(bikeProduct));
        products.add(bikeProduct);
        for (ProductLine line : lines) {
            line.freezeProducts();
        }
        orderByConfig(lines);
        this.entries = Collections.unmodifiableList(lines);
        // Keys come from getName, so a later product with a duplicate name would replace the
        // earlier one in this map; the three names here are distinct.
        Map hashMap = new HashMap();
        for (Product provider : products) {
            provider.freezeLists();
            hashMap.put(provider.getName(), provider);
        }
        this.providersByName = Collections.unmodifiableMap(hashMap);
        this.providers = Collections.unmodifiableList(products);
        Map hashMap2 = new HashMap();
        for (Domain type : domains) {
            hashMap2.put(type.getName(), type);
        }
        Collections.unmodifiableMap(hashMap2);
        this.providerTypes = Collections.unmodifiableList(domains);
    }

    /**
     * Without a configured order, the lines keep insertion order and their priorities are not set.
     * Otherwise each line gets its index in AppConfig.PROVIDER_ORDER, and an unlisted line gets
     * the list size plus its own index. Collections.sort is stable, so equal priorities keep their
     * order. Example: order {nextbike, oepnv} with lines oepnv, cantamen, nextbike gives
     * priorities 1, 3+1=4 and 0. The sorted result is nextbike, oepnv, cantamen.
     */
    private static void orderByConfig(ArrayList<ProductLine> entries) {
        if (AppConfig.PROVIDER_ORDER != null) {
            List asList = Arrays.asList(AppConfig.PROVIDER_ORDER);
            int i = 0;
            while (i < entries.size()) {
                ProductLine providerConnector = entries.get(i);
                int indexOf = asList.indexOf(providerConnector.getName());
                if (indexOf < 0) {
                    indexOf = entries.size() + i;
                }
                int priority = indexOf;
                providerConnector.setPriority(priority);
                i++;
            }
            Collections.sort(entries, new ProviderOrderComparator());
        }
    }

    /**
     * Always adds the oepnv product's domain. Each given name is then lower-cased with Locale.US
     * and looked up. Unknown names are skipped, and so are products with domain code 1, the domain
     * already added for oepnv. Example: {"Nextbike", "foo"} yields domain 1 with code 1 and domain
     * 6 with code 2.
     */
    public final KmAdjustmentDomain[] domainsFor(Collection<String> collection) {
        SparseArray<KmAdjustmentDomain> sparseArray = new SparseArray<>();
        addDomain(sparseArray, findByName("oepnv"));
        for (String name : collection) {
            Product product = findByName(name.toLowerCase(Locale.US));
            if (!(product == null || product.getDomainCode() == 1)) {
                addDomain(sparseArray, product);
            }
        }
        return collectDomains(sparseArray);
    }

    /**
     * Groups the given products into one adjustment domain per domain code, calling
     * addProviderCode once for every product in the list.
     */
    public static KmAdjustmentDomain[] toDomains(List<Product> providers) {
        SparseArray<KmAdjustmentDomain> sparseArray = new SparseArray<>();
        for (Product product : providers) {
            addDomain(sparseArray, product);
        }
        return collectDomains(sparseArray);
    }

    /**
     * SparseArray keeps its keys sorted, so the array comes out in ascending domain code order,
     * whatever the insertion order was. An empty input yields an empty array.
     */
    private static KmAdjustmentDomain[] collectDomains(SparseArray<KmAdjustmentDomain> domains) {
        KmAdjustmentDomain[] result = new KmAdjustmentDomain[domains.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = domains.valueAt(i);
        }
        return result;
    }

    /**
     * Creates the adjustment domain for a code on first use, with null as its second argument,
     * then appends the product code. A null product fails at getDomainCode.
     */
    private static void addDomain(SparseArray<KmAdjustmentDomain> domains, Product type) {
        int domainCode = type.getDomainCode();
        KmAdjustmentDomain adjustmentDomain = domains.get(domainCode);
        if (adjustmentDomain == null) {
            adjustmentDomain = new KmAdjustmentDomain(domainCode, null);
            domains.put(domainCode, adjustmentDomain);
        }
        adjustmentDomain.addProviderCode(type.getCode());
    }
}
