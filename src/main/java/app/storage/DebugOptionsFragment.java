/*
 * Debug screen that lets a developer turn a debug cookie on or off and open a product from a typed
 * reference and path. Views are looked up once in onCreateView, and the fragment registers itself
 * as the click listener and the checked-change listener. The cookie flag and value live in static
 * fields of FieldSupport, so they outlive this fragment and are shared with any code that reads
 * them. onResume copies the shared flag back onto the checkbox; when that changes the box's state,
 * onCheckedChanged runs and refreshes the description.
 */
package app.storage;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import de.rendavia.mticket.BaseTickeosFragment;
import de.rendavia.mticket.TickeosLibrary;

import java.util.Random;

public class DebugOptionsFragment extends BaseTickeosFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    static final String TAG = DebugOptionsFragment.class.getSimpleName();

    private Button         showProductButton;
    private EditText       refInput;
    private EditText       pathInput;
    private CheckBox       xdebugCookieCheckbox;
    private TextView       xdebugCookieDescription;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View root = inflater.inflate(R.layout.fragment_debug_options, container, false);
        xdebugCookieCheckbox = (CheckBox) root.findViewById(ViewIds2.tickeos_xdebug_cookie_checkbox);
        xdebugCookieCheckbox.setOnCheckedChangeListener(this);
        xdebugCookieDescription = (TextView) root.findViewById(ViewIds2.tickeos_xdebug_cookie_description);
        refInput = (EditText) root.findViewById(ViewIds2.tickeos_debug_ref);
        pathInput = (EditText) root.findViewById(ViewIds2.tickeos_debug_path);
        showProductButton = (Button) root.findViewById(ViewIds2.tickeos_debug_showProduct);
        showProductButton.setOnClickListener(this);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only the enabled case is pushed to the view; otherwise the checkbox keeps whatever state
        // the view already has.
        if (FieldSupport.xdebugCookieEnabled) {
            xdebugCookieCheckbox.setChecked(true);
        }
    }

    @Override
    public boolean isAuthenticationRequired() {
        return false;
    }

    /**
     * This gets called if the user enables or disables the debug cookie
     *
     * @param buttonView : button that was pressed
     * @param isChecked : whether or not the button is checked now
     */
    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        if (buttonView.getId() == ViewIds2.tickeos_xdebug_cookie_checkbox) {
            if (isChecked)  {
                FieldSupport.xdebugCookieEnabled = true;
                // An existing value is kept, so checking again while a value is set reuses it.
                // Only unchecking clears it, so the next check after that picks a new value.
                if (FieldSupport.xdebugCookieValue == null) {
                    final Random random = new Random();
                    // nextInt(900) gives 0 to 899, and adding 100 gives 100 to 999. For example, 0
                    // becomes 100 and 899 becomes 999, so the value is always "phpstorm" followed
                    // by exactly three digits.
                    int randomNo = random.nextInt(900) + 100;
                    final String xdebugCookieValue = "phpstorm" + randomNo;
                    FieldSupport.xdebugCookieValue = xdebugCookieValue;
                }
            } else {
                FieldSupport.xdebugCookieEnabled = false;
                FieldSupport.xdebugCookieValue = null;
            }

            // The description shows the current value only while the cookie is enabled and has a
            // value; GONE removes it from the layout entirely.
            if (FieldSupport.xdebugCookieEnabled && FieldSupport.xdebugCookieValue != null) {
                xdebugCookieDescription.setText(FieldSupport.xdebugCookieValue);
                xdebugCookieDescription.setVisibility(View.VISIBLE);
            } else {
                xdebugCookieDescription.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(final View v) {
        if (v.getId() == ViewIds2.tickeos_debug_showProduct) {
            final String ref = refInput.getText().toString();
            final String path = pathInput.getText().toString();
            // Both texts are passed exactly as typed, empty strings included, and
            // DebugProductParams simply carries them into TickeosLibrary.showProduct.
            TickeosLibrary.showProduct(getActivity(), new DebugProductParams(ref, path));
        }
    }
}
