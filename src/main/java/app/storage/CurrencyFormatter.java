/*
 * Formats an amount as a currency string, taking the number locale from the currency code for EUR,
 * CHF and DKK and from the device default otherwise.
 */
package app.storage;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

public final class CurrencyFormatter {

    public static String format(BigDecimal value, String curCode) {
        // An unknown currency code makes getInstance throw IllegalArgumentException before any
        // formatting.
        Currency currency = Currency.getInstance(curCode);
        Locale locale;
        if ("EUR".equalsIgnoreCase(curCode)) {
            locale = new Locale("de", "de");
        } else if ("CHF".equalsIgnoreCase(curCode)) {
            locale = new Locale("de", "ch");
        } else if ("DKK".equalsIgnoreCase(curCode)) {
            locale = new Locale("da", "dk");
        } else {
            locale = Locale.getDefault();
        }

        NumberFormat format = NumberFormat.getCurrencyInstance(locale);
        format.setCurrency(currency);
        // Pinning both fraction limits to the currency's default digits rounds every amount to
        // that precision, e.g. two places for EUR.
        format.setMinimumFractionDigits(currency.getDefaultFractionDigits());
        format.setMaximumFractionDigits(currency.getDefaultFractionDigits());
        return format.format(value);
    }
}
