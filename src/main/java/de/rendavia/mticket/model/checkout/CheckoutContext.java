/*
 * Holds the outcome of a checkout attempt. It keeps separate error lists for products, account,
 * customer consent, payment and general errors, along with the account fields to show, any credits
 * and the order. It also records how payment continues: through a browser redirect, an app item or
 * a payment object. There are no setters, so fields are only read here. Each has* check reports
 * whether its list is non-empty, and the list getters pass the field through ListUtils.nullToEmpty
 * instead of returning it as is.
 */
package de.rendavia.mticket.model.checkout;

import de.rendavia.mticket.model.IdentifiedItem;
import de.rendavia.mticket.model.PaymentRedirect;
import de.rendavia.mticket.model.catalog.LayoutBlock;
import de.rendavia.mticket.model.correction.ValidationError;
import de.rendavia.mticket.model.items.PaymentMethod;
import de.rendavia.mticket.model.product.Product;

import app.storage.ListUtils;

import java.util.List;

public class CheckoutContext {
    private List<ValidationError> product_errors;
    private List<ValidationError> account_errors;
    private List<LayoutBlock> account_fields;
    private List<ValidationError> customer_consent_errors;
    private List<ValidationError> payment_errors;
    private List<ValidationError> errors;
    private List<Product> credits;
    private Order order;
    private PaymentRedirect browser;
    private IdentifiedItem app;
    private PaymentMethod payment_object;
    private boolean transaction_repeated;

    public final boolean hasProductErrors() {
        return !ListUtils.isEmpty(product_errors);
    }

    public final List<ValidationError> getProductErrors() {
        return ListUtils.nullToEmpty(product_errors);
    }

    public final boolean hasAccountErrors() {
        return !ListUtils.isEmpty(account_errors);
    }

    public final List<ValidationError> getAccountErrors() {
        return ListUtils.nullToEmpty(account_errors);
    }

    public final List<LayoutBlock> getAccountFields() {
        return ListUtils.nullToEmpty(account_fields);
    }

    public final boolean hasCustomerConsentErrors() {
        return !ListUtils.isEmpty(customer_consent_errors);
    }

    public final List<ValidationError> getCustomerConsentErrors() {
        return ListUtils.nullToEmpty(customer_consent_errors);
    }

    public final boolean hasPaymentErrors() {
        return !ListUtils.isEmpty(payment_errors);
    }

    public final List<ValidationError> getPaymentErrors() {
        return ListUtils.nullToEmpty(payment_errors);
    }

    public final boolean hasErrors() {
        return !ListUtils.isEmpty(errors);
    }

    public final List<ValidationError> getErrors() {
        return ListUtils.nullToEmpty(errors);
    }

    /**
     * Returned as stored, so this and the other non-list getters below may return null.
     */
    public final List<Product> getCredits() {
        return credits;
    }

    public final Order getOrder() {
        return order;
    }

    public final boolean hasBrowser() {
        // A redirect without a URL counts as no browser step, so both the object and its redirect
        // URL must be present.
        return browser != null && browser.getRedirectUrl() != null;
    }

    public final PaymentRedirect getBrowser() {
        return browser;
    }

    /**
     * Unlike hasBrowser, this checks only that the app item is present, not any field inside it.
     */
    public final boolean hasApp() {
        return app != null;
    }

    public final IdentifiedItem getApp() {
        return app;
    }

    public final PaymentMethod getPaymentObject() {
        return payment_object;
    }
}
