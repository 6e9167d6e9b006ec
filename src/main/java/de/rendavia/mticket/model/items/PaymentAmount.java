package de.rendavia.mticket.model.items;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * The amount a payment method would charge ("payment_amount" of a payment method), e.g. what a
 * customer credit can still cover; available is false when the method cannot name an amount.
 */
public class PaymentAmount implements Serializable {

    private boolean available;
    private BigDecimal amount;

    public final boolean isAvailable() {
        return available;
    }

    public final BigDecimal getAmount() {
        return amount;
    }
}
