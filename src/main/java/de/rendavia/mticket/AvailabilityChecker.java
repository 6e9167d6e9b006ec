/*
 * Looks up an availability code for each named requirement, caches the code per name, and stops at
 * the first code of 1, 2 or 3. That code picks a string resource that getErrorMessage later turns
 * into text. Call checkAvailability first and getErrorMessage afterwards, because each check
 * resets the stored message.
 */
package de.rendavia.mticket;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import app.storage.BrowserHelper;
import app.storage.DefaultValues;
import app.storage.StringResources;

import java.util.List;
import java.util.Map;

public final class AvailabilityChecker {

    private final Context context;

    /**
     * Entries stay across calls until clearCache runs, so a requirement computed once keeps its
     * code even if the environment changes later.
     */
    private final Map<String, Integer> resultCache = new ArrayMap<>();

    /**
     * Resource id of the message for the most recent check; 0 means there is no message.
     */
    private int errorResId;

    public AvailabilityChecker(final Context context) {
        this.context = context;
    }

    /**
     * Gets availability result for given requirements.
     *
     * @param requirements Requirements to get availability for.
     * @return {@code 0} if all requirements are available, otherwise the code of the first unavailable one.
     */
    public final int checkAvailability(final List<String> requirements) {
        // Cleared first so that a message from an earlier failing check never carries over to a
        // check that passes or has null input.
        errorResId = 0;
        if (requirements == null) {
            return 0;
        }

        final int numRequirements = requirements.size();
        if (numRequirements > 0) {
            for (String requirement : requirements) {
                Integer result = resultCache.get(requirement);
                if (result == null) {
                    // "browser" and "magnes" ask helpers for their value, the SDK name is fixed to
                    // 3, and any other name gets 1.
                    if ("browser".equals(requirement)) {
                        result = BrowserHelper.getBrowserVersion();
                    } else if ("magnes".equals(requirement)) {
                        result = DefaultValues.getDefaultCount();
                    } else if ("MobilePay-AppSwitch-SDK".equals(requirement)) {
                        result = 3;
                    } else {
                        result = 1;
                    }

                    resultCache.put(requirement, result);
                }

                // Any code other than 1, 2 or 3 counts as available and the loop goes on. Example:
                // for ["magnes", "x"], if magnes yields 0 the loop continues, then "x" yields 1,
                // which sets the old_app message and returns 1.
                switch (result) {
                    case 1:
                        errorResId = StringResources.tickeos_payment_not_available_old_app;
                        return result;
                    case 2:
                        errorResId = StringResources.tickeos_payment_not_available_old_android;
                        return result;
                    case 3:
                        // A browser with code 3 still returns 3 but sets no message, so
                        // getErrorMessage gives null for it.
                        if ("browser".equals(requirement)) {
                            errorResId = 0;
                        } else {
                            errorResId = StringResources.tickeos_payment_not_available_feature;
                        }
                        return result;
                    default:
                }
            }
        }
        return 0;
    }

    /**
     * Gets an error message to use for unavailable requirements.
     *
     * @return An error message or {@code null}.
     */
    public final CharSequence getErrorMessage() {
        // Null whenever the last check set no resource id.
        return errorResId == 0 ? null : context.getText(errorResId);
    }

    /**
     * Clears the cache of available requirements.
     */
    public final void clearCache() {
        // Only the cached codes are dropped; the message from the last check stays until the next
        // check.
        resultCache.clear();
    }

}
