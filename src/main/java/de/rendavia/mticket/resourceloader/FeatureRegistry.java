/*
 * Reports which optional third-party libraries are present at run time by trying to load one known
 * class from each. describeFeatures walks a fixed table of display names and class names and
 * builds one line per entry with a check mark or a cross. For the secure ticketing library, when
 * present, the line also gets an info text from SecureTicketingInfo.
 */
package de.rendavia.mticket.resourceloader;

import app.storage.DefaultValues;
import app.storage.SecureTicketingInfo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Checks which optional libraries are available and describes them.
 */
public final class FeatureRegistry {

    /**
     * LinkedHashMap keeps the order of the puts below, so the report lists the entries in that
     * order.
     */
    private static Map<String, String> features = new LinkedHashMap<>();

    static {
        features.put("Piwik", "org.piwik.sdk.Piwik");
        features.put("card.io", "io.card.payment.CardIOActivity");
        features.put("Paypal Magnes", "com.paypal.android.lib.riskcomponent.RiskComponent");
        features.put("MobilePay", "dk.danskebank.mobilepay.sdk.MobilePay");
        features.put("Barcode Scanner", "com.journeyapps.barcodescanner.CameraPreview");
        features.put("Secure Ticketing", "com.gide.android.smt.SmtController");
    }

    public static String describeFeatures() {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> feature : features.entrySet()) {
            // Every entry, the first included, begins with a newline, so the result starts with
            // one.
            builder.append("\n").append(feature.getKey()).append(" ");
            if (isClassAvailable(feature.getValue())) {
                builder.append("\u2714").append(" ");
                String featureInfo = "";
                // Only keys matched in these branches get extra text; a new table entry without
                // its own branch gets none.
                if ("Piwik".equals(feature.getKey()) || "card.io".equals(feature.getKey())) {
                    // nothing to add
                } else if ("Paypal Magnes".equals(feature.getKey())) {
                    featureInfo = DefaultValues.getEmptyString();
                } else if ("MobilePay".equals(feature.getKey())) {
                    // nothing to add
                } else if ("Secure Ticketing".equals(feature.getKey())) {
                    SecureTicketingInfo.getInstance();
                    featureInfo = SecureTicketingInfo.getInfoText();
                }
                builder.append(featureInfo);
            } else {
                builder.append("\u274C");
            }
        }
        return builder.toString();
    }

    public static boolean isClassAvailable(String className) {
        boolean result = false;
        try {
            // Class.forName also initializes the class and runs its static initializers. Only
            // ClassNotFoundException is caught, so other loading errors propagate to the caller.
            Class.forName(className);
            result = true;
        } catch (ClassNotFoundException e) {
            // class is not on the classpath
        }
        return result;
    }
}
