/*
 * Holds a username, password, message and validation errors. Its checks treat a string as valid
 * only when it is non-null and contains at least one printable character, as TextUtils.isGraphic
 * decides. The password is exposed only through its check, and no getter returns it.
 */
package de.rendavia.mticket.model.response;

import android.text.TextUtils;

import de.rendavia.mticket.model.correction.ValidationError;

import java.util.ArrayList;
import java.util.List;

public class CredentialsValidation {

    private String username;
    private String password;
    private String message;
    /**
     * Starts as an empty list, so hasErrors is false until errors are added or the field is
     * replaced.
     */
    private List<ValidationError> errors = new ArrayList<>();

    public final boolean isUsernameValid() {
        return username != null && TextUtils.isGraphic(username);
    }

    public final String getUsername() {
        return username;
    }

    public final boolean isPasswordValid() {
        return password != null && TextUtils.isGraphic(password);
    }

    public final String getMessage() {
        return message;
    }

    public final boolean isMessageValid() {
        return message != null && TextUtils.isGraphic(message);
    }

    public final List<ValidationError> getErrors() {
        return errors;
    }

    public final boolean hasErrors() {
        return errors != null && errors.size() > 0;
    }

}
