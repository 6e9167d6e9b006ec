/*
 * Deprecated FrameLayout login form that reads a user name and password from two text fields and
 * the state of a remember checkbox. Its click handler only reacts to the view carrying the login
 * button id.
 */
package de.allavan.uptrade.eoslib.login;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;


import java.util.ArrayList;

@Deprecated
public class LoginView extends FrameLayout implements View.OnClickListener {

    private ArrayList<Object> entries;
    private EditText userNameField;
    private EditText passwordField;
    private CheckBox rememberBox;

    protected LoginView() {
	super(null);
    }

    /**
     * The text is read afresh on each call, so it reflects whatever is currently typed.
     */
    public String getUserName() {
	return userNameField.getText().toString();
    }

    public String getPassword() {
	return passwordField.getText().toString();
    }

    public void setOnRegisterListener(final RegisterListener mOnRegisterListener) {

    }

    @Override
    public void onClick(final View v) {
	final int id = v.getId();
	if (R.id.eoslib_login_btn_login == id && entries.size() > 0) {
	    for (final Object entry : entries) {
		getUserName();
		getPassword();
		rememberBox.isChecked();
	    }
	}
    }
}
