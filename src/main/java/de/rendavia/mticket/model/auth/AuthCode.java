/*
 * Pairs an email, stored in the id field, with a code in one JSON model object.
 */
package de.rendavia.mticket.model.auth;

import de.rendavia.mticket.model.JsonModel;

public final class AuthCode extends JsonModel {
    private String id;
    private String code;

    public AuthCode(String email, String code) {
        this.id = email;
        this.code = code;
    }
}
