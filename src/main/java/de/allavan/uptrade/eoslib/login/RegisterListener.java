/*
 * Empty marker type accepted by LoginView's register-listener setter.
 */
package de.allavan.uptrade.eoslib.login;

public interface RegisterListener {
}
