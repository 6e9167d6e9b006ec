/*
 * Screen for changing account credentials, declared as requiring authentication. Each onStart
 * hides the form, shows a progress bar and requests the account layout. AccountLoadCallback fills
 * formFields, inflationArea and passwordForm from the reply and enables the save button. Pressing
 * save runs onClick, which shows a blocking wait dialog, copies the field values into a JSON
 * object and sends them. PasswordSaveCallback then dismisses that dialog and reports the outcome.
 * The fields below are package-private so both callbacks can read and replace them.
 */
package app.storage;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import de.rendavia.mticket.BaseTickeosFragment;
import de.rendavia.mticket.model.response.LayoutBlocks;
import de.rendavia.mticket.model.response.CredentialsValidation;
import de.rendavia.mticket.view.FieldBlockView;
import de.rendavia.mticket.view.FieldManager;
import de.rendavia.ticketkauf.service.ServiceCallback;
import de.rendavia.ticketkauf.service.ServiceClient;
import de.rendavia.mticket.request.BaseHttpRequest;

import java.util.ArrayList;

public class PasswordChangeFragment extends BaseTickeosFragment implements View.OnClickListener {

    public static final String TAG = PasswordChangeFragment.class.getSimpleName();

    @Override
    public boolean isAuthenticationRequired() {
        return true;
    }

    /**
     * Holds the blocks in the same order they are added to inflationArea; AccountLoadCallback
     * clears and refills both together.
     */
    ArrayList<FieldBlockView> formFields = new ArrayList<FieldBlockView>();
    protected LayoutBlocks accountData;
    /**
     * Null until the first successful load, which keeps onClick from sending anything before the
     * fields exist.
     */
    FieldManager passwordForm;
    LinearLayout inflationArea;
    private ProgressBar progressBar;
    private TextView progressText;

    /**
     * Each callback is created once per fragment and keeps a reference to it, so every request
     * result is routed back to this instance.
     */
    private final ServiceCallback<LayoutBlocks> accountLoadCallback = new AccountLoadCallback(this);

    private final ServiceCallback<CredentialsValidation> passwordSaveCallback = new PasswordSaveCallback(this);
    /**
     * Created for each save in onClick, and dismissed by PasswordSaveCallback or, if still
     * showing, in onDestroy.
     */
    protected ProgressDialog waitDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.fragment_passwordchange, container, false);

        progressBar = (ProgressBar) result.findViewById(R.id.tickeos_progressbar_big_bar);
        progressText = (TextView) result.findViewById(R.id.tickeos_progressbar_big_text);

        inflationArea = (LinearLayout) result.findViewById(R.id.tickeos_passwordchange_inflation_area);
        return result;
    }

    /**
     * Dismisses a wait dialog that is still open so it does not outlive the fragment.
     */
    @Override
    public void onDestroy() {
        if (waitDialog != null && waitDialog.isShowing())
            waitDialog.dismiss();
        super.onDestroy();
    }

    /**
     * The save button starts disabled and is only enabled once the account layout has arrived.
     */
    @Override
    protected void setupNavigation() {
        getNavigationController().showNavigation();
        getNavigationController().setTitle(StringResources.headline_passwordchange);
        getNavigationController().showNavButton(getString(StringResources.button_save), this);
        getNavigationController().setNavButtonEnabled(false);
    }

    /**
     * Runs on every start, so returning to the screen reloads the layout and rebuilds the form
     * from scratch.
     */
    @Override
    public void onStart() {
        super.onStart();

        getNavigationController().setNavButtonEnabled(false);
        getNavigationController().setMenuVisible(true);
        int progressHint = StringResources.progress_passwordchange_fields;
        inflationArea.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        progressText.setText(progressHint);
        progressText.setVisibility(View.VISIBLE);
        executeRequest(new ShopInfoRequest(mActivity), accountLoadCallback);
    }

    public final void showContent() {
        progressBar.setVisibility(View.GONE);
        progressText.setVisibility(View.GONE);
        inflationArea.setVisibility(View.VISIBLE);
    }

    /**
     * Sends only when a form exists and validate(true) returns false; otherwise the click has no
     * effect. Disabling the button keeps it from being pressed again until the callback re-enables
     * it.
     */
    @Override
    public void onClick(View view) {
        if (passwordForm != null && !passwordForm.validate(true)) {
            getNavigationController().setNavButtonEnabled(false);
            getNavigationController().setMenuVisible(true);

            String dialogTitle = getString(StringResources.dialog_progress_wait_title);
            String dialogContent = getString(StringResources.dialog_progress_wait_passwordchange_save);
            ProgressDialog build = new ProgressDialog(mActivity);
            build.setTitle(dialogTitle);
            build.setMessage(dialogContent);
            build.setCancelable(false);
            build.setIndeterminate(true);
            waitDialog = build;
            waitDialog.show();

            // updateFields writes the current field values into requestForm, which is then handed
            // to the save request.
            JsonObject requestForm = new JsonObject();

            passwordForm.updateFields(requestForm, false, false);
            new StringBuilder("executeSaveRequest(): ").append(requestForm.toString());
            executeRequest(new LoginCredentialsSaveRequest(mActivity, requestForm), passwordSaveCallback);
        }
    }

    /**
     * Creates a fresh client for each call, tied to the current activity, and starts the request;
     * the given callback receives the result.
     */
    private <T> ServiceClient<T> executeRequest(
            BaseHttpRequest<T> request, ServiceCallback<T> callback) {
        ServiceClient<T> client = new ServiceClient<T>(getActivity(), callback);
        client.execute(request);
        return client;
    }
}
