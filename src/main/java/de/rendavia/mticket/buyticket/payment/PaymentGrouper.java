/*
 * Sorts payment methods into named groups, one for stored methods and one for possible ones, each
 * holding its methods in input order. A group is created when its first method arrives, so the
 * group order follows the input, and an empty or null input gives an empty list.
 */
package de.rendavia.mticket.buyticket.payment;

import android.content.Context;

import app.storage.StringResources;

import de.rendavia.mticket.model.items.PaymentMethod;

import java.util.ArrayList;
import java.util.List;

public class PaymentGrouper {

    private PaymentGrouper() {
    }

    public static ArrayList<PaymentGroup> groupPayments(final Context context,
                                                        boolean matchAll,
                                                        final List<PaymentMethod> payments) {
        final ArrayList<PaymentGroup> groups = new ArrayList<>();
        if (payments != null) {
            for (PaymentMethod payment : payments) {
                if (payment != null) {
                    // With matchAll false, a method must be storable on its own or already stored;
                    // a method that is neither is dropped. With matchAll true, every non-null
                    // method is kept.
                    if (matchAll || payment.isStorableStandalone() || payment.isStored()) {
                        addToGroup(context, groups, payment);
                    }
                }
            }
        }
        return groups;
    }

    private static void addToGroup(final Context context,
                                   final List<PaymentGroup> groups,
                                   final PaymentMethod aPayment) {
        final String groupName;
        // Stored takes precedence: a method that is both stored and storable goes into the stored
        // group.
        if (aPayment.isStored()) {
            groupName = context.getString(StringResources.stored_payments);
        } else {
            groupName = context.getString(StringResources.possible_payments);
        }
        // Groups are matched by their display string, so at most two groups ever exist, or one if
        // both strings are equal.
        for (final PaymentGroup group : groups) {
            if (group.getName().equals(groupName)) {
                group.addPayment(aPayment);
                return;
            }
        }
        final PaymentGroup group = new PaymentGroup(groupName);
        group.addPayment(aPayment);
        groups.add(group);
    }
}
