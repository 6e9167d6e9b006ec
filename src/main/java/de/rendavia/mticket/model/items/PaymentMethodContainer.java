/*
 * Gives parcelable holder types a common way to read out their list of PaymentMethod objects.
 */
package de.rendavia.mticket.model.items;

import android.os.Parcelable;

import java.util.List;

public interface PaymentMethodContainer extends Parcelable {

    List<PaymentMethod> getMethods();

}
