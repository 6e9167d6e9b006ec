/*
 * Shows an editable customer data form built from an AuthLayout of field blocks and posts the
 * entered values as JSON. The layout comes from saved state, from the arguments, or from a
 * UserInfoRequest answered by OrderResponseCallback. populateForm turns it into FieldBlockViews
 * managed by a SimpleFieldManager, then applies pending JSON, contact data, saved field state,
 * queued activity results and errors in that order. The nav button validates the form and posts it
 * with a JsonPostRequest handled by BookingResultCallback. The root view is cached across view
 * re-creation, and started tracks onStart/onStop so that late results are queued.
 */
package app.storage;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import de.rendavia.mticket.BaseTickeosFragment;
import de.rendavia.mticket.ContactReader;
import de.rendavia.mticket.DialogHelper;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.model.catalog.LayoutBlock;
import de.rendavia.mticket.model.correction.FieldReference;
import de.rendavia.mticket.model.correction.ValidationError;
import de.rendavia.mticket.model.layout.AuthLayout;
import de.rendavia.mticket.model.layout.ErrorResponse;
import de.rendavia.mticket.model.layout.Suggestions;
import de.rendavia.mticket.model.layout.SuggestionParameter;
import de.rendavia.mticket.request.BaseHttpRequest;
import de.rendavia.mticket.sharedprefs.MobileShopSession;
import de.rendavia.mticket.view.FieldBlockView;
import de.rendavia.mticket.view.FieldKey;
import de.rendavia.mticket.view.FieldManager;
import de.rendavia.mticket.view.SimpleFieldManager;
import de.rendavia.ticketkauf.service.ServiceCallback;
import de.rendavia.ticketkauf.service.ServiceClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CustomerDataFragment extends BaseTickeosFragment
        implements View.OnClickListener, AdapterView.OnItemClickListener
{
    public static final String TAG = CustomerDataFragment.class.getSimpleName();
    /**
     * Key under which the AuthLayout is stored in both the arguments bundle and the saved instance
     * state.
     */
    public static final String CUSTOMER_DATA = CustomerDataFragment.class.getName() + ".CUSTOMER_DATA";

    /**
     * Saved-state flag telling onCreate that formView.saveState wrote field state into the same
     * bundle.
     */
    private static final String HAVE_FIELDHANDLER_KEY = CustomerDataFragment.class.getName() + ".HAVE_FIELDHANDLER";

    AuthLayout customerData;
    SuggestionAdapter suggestionAdapter;
    /**
     * Copied from the layout's getUsedAuthentication in onCreate and returned by
     * isAuthenticationRequired; it also decides whether populateForm queries the active backend.
     */
    boolean authRequired;

    AlertDialog suggestionDialog;

    /**
     * Last known form contents as JSON: set on pause and before each submit, filled back into the
     * fields by populateForm, and edited by onItemClick before a resubmit.
     */
    private JsonObject pendingJson;
    private FieldManager formView;
    private View rootView;
    private LinearLayout inflationArea;
    private ProgressBar progressBar;
    private TextView progressText;
    private ScrollView scrollView;
    private ProgressDialog waitDialog;
    /**
     * Only submitCustomerData stores its task here, so onPause can cancel a running save; loads
     * started by loadCustomerData are not kept.
     */
    private ServiceClient<?> loadTask;
    /**
     * Built by populateForm only while empty; onDestroyView clears it when the cached root is
     * dropped, which forces a rebuild.
     */
    private List<FieldBlockView> fieldViews = new ArrayList<>();
    /**
     * True between onStart and onStop; while it is false, activity results and contact data are
     * queued instead of being applied.
     */
    private boolean started;
    /**
     * Field state from a previous instance, kept until formView exists to restore it and cleared
     * right after.
     */
    private Bundle savedState;
    /**
     * Contact data that arrived while stopped; populateForm applies it once and then clears it.
     */
    private HashMap<String, String> pendingContacts = null;

    private final ServiceCallback<AuthLayout> customerDataCallback = new OrderResponseCallback(this);
    private final ServiceCallback<ErrorResponse> customerSaveCallback = new BookingResultCallback(this);

    /**
     * Validation errors passed in as the errors argument; populateForm shows them once and then
     * clears the field.
     */
    private ArrayList<ValidationError> pendingErrors = null;

    public CustomerDataFragment()
    {
        initArguments();
    }

    /**
     * Both values travel in the arguments bundle, which onCreate reads back on every creation.
     */
    public CustomerDataFragment(ArrayList<ValidationError> errors, AuthLayout customerData)
    {
        initArguments().putParcelableArrayList("errors", errors);
        initArguments().putParcelable(CUSTOMER_DATA, customerData);
    }

    /**
     * Shows the message of a save response in a non-cancelable dialog
     */
    void showErrorMessage(ErrorResponse response)
    {
        // The dialog cannot be canceled, so it closes only through its confirm button, whose
        // listener receives this fragment and the response.
        DialogHelper.setPositiveButton(new AlertDialog.Builder(mActivity).setMessage(response.getMessage()),
                StringResources.dialog_set, new ConfirmDismissClickListener(this, response)).setCancelable(false).show();
    }

    /**
     * Lets the user pick one of the suggestions sent by the server
     */
    void showSuggestionDialog(Suggestions suggestions)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(suggestions.getTitle());

        LinearLayout layout = (LinearLayout) LayoutInflater.from(mActivity)
                .inflate(R.layout.suggestion_list_dialog, (ViewGroup) getView(), false);
        ((TextView) layout.findViewById(ViewIds2.suggestion_dialog_description)).setText(suggestions.getDescription());
        ListView list = (ListView) layout.findViewById(ViewIds2.suggestion_dialog_list);

        // The adapter is created once and then reused; later calls only hand it the new
        // suggestions.
        if (suggestionAdapter == null)
        {
            suggestionAdapter = new SuggestionAdapter(mActivity, suggestions);
        }
        if (suggestions != null)
        {
            suggestionAdapter.setSuggestions(suggestions);
        }

        // This fragment receives the item clicks, so a tap lands in onItemClick; the dialog
        // reference is kept so that onItemClick or onDestroy can dismiss it.
        list.setOnItemClickListener(this);
        list.setAdapter(suggestionAdapter);
        builder.setView(layout);
        suggestionDialog = builder.show();
    }

    /**
     * Closes this fragment and hands the credentials to the caller
     */
    void finishWithCredentials(String username, String password)
    {
        // The fragment is popped before the result is delivered with RESULT_OK and the credentials
        // in the customerUsername and customerPassword extras.
        getFragmentManager().popBackStack();
        Intent intent = new Intent();
        intent.putExtra("customerUsername", username);
        intent.putExtra("customerPassword", password);
        deliverResult(Activity.RESULT_OK, intent);
    }

    void showLoadErrorDialog()
    {
        // Cancel, the positive button and the negative button each go to their own listener, and
        // every listener is constructed with this fragment.
        new AlertDialog.Builder(mActivity)
                .setTitle(StringResources.customer_data_get_error_title)
                .setMessage(StringResources.customer_data_get_error_msg)
                .setOnCancelListener(new CloseOnCancelListener(this))
                .setPositiveButton(StringResources.dialog_set, new CustomerDataReloadListener(this))
                .setNegativeButton(StringResources.dialog_cancel, new CloseFragmentClickListener(this))
                .show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle data = getArguments();
        // Saved state is read before the arguments, so a layout saved by onSaveInstanceState wins
        // and the arguments are only a fallback.
        if (savedInstanceState != null)
        {
            // grab the fieldhandler state
            if (savedInstanceState.getBoolean(HAVE_FIELDHANDLER_KEY))
            {
                // The bundle is kept only when the flag is set, so populateForm restores field
                // state only if formView actually saved some.
                savedState = savedInstanceState;
            }

            // and get the customerData bundle
            customerData = savedInstanceState.getParcelable(CUSTOMER_DATA);
        }

        if (data != null && customerData == null)
        {
            customerData = data.getParcelable(CUSTOMER_DATA);
        }

        // With no layout yet, authRequired keeps its default of false.
        if (customerData != null)
        {
            authRequired = customerData.getUsedAuthentication();
        }

        if (data != null)
        {
            // Read from the arguments on every creation, so errors passed at construction are
            // shown again after the fragment is re-created.
            pendingErrors = data.getParcelableArrayList("errors");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // keep the view cached across re-creation
        View view;

        // The first inflation is cached in rootView and returned on later calls, so the form views
        // and their contents outlive a view re-creation; onDestroyView either detaches the cache
        // or drops it.
        if (rootView == null)
        {
            // create it new and cache it
            view = inflater.inflate(R.layout.fragment_customerdata, container, false);

            scrollView = (ScrollView) view.findViewById(ViewIds2.tickeos_account_scrollview);
            inflationArea = (LinearLayout) view.findViewById(ViewIds2.tickeos_account_inflation_area);

            progressBar = (ProgressBar) view.findViewById(ViewIds2.tickeos_progressbar_big_bar);
            progressText = (TextView) view.findViewById(ViewIds2.tickeos_progressbar_big_text);

            rootView = view;
        }
        else
        {
            view = rootView;
        }

        return view;
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // Layout data or pending JSON lets the form be built without a request; otherwise the
        // layout is fetched first.
        if (pendingJson != null || customerData != null)
        {
            populateForm();
        }
        else
        {
            loadCustomerData();
        }

        // deliver activity results that arrived while UI was inactive
        started = true;
        // started is set first, because onActivityResult queues every result while it is false.
        replayDeferredActivityResults();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Without a form, this step happens later in populateForm, once formView exists and the
        // fragment is resumed.
        if (formView != null)
        {
            formView.resumeFields();
            requestRequiredPermissionsNow();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // collectFormData never returns null, so after any pause the next onStart goes to
        // populateForm, which refills the fields or, when no layout exists, calls loadCustomerData
        // itself.
        pendingJson = collectFormData();

        // Only a save that is still running is cancelled; a finished task is left alone.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING)
        {
            loadTask.cancel(true);
        }
    }

    @Override
    public void onStop()
    {
        // store active state

        started = false;
        super.onStop();
    }

    @Override
    public void onDestroy()
    {
        // Open dialogs are closed here so that none outlives the fragment.
        dismissSuggestionDialog();

        if (waitDialog != null && waitDialog.isShowing())
        {
            waitDialog.dismiss();
        }

        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // When the layout came in the arguments it is not written to the bundle again, because
        // onCreate falls back to the arguments anyway.
        super.onSaveInstanceState(outState);

        // only store it if it was not provided as argument
        if (getArguments().getParcelable(CUSTOMER_DATA) == null)
            outState.putParcelable(CUSTOMER_DATA, customerData);

        // store the state if possible
        if (formView != null)
        {
            // flag that we have stored it
            outState.putBoolean(HAVE_FIELDHANDLER_KEY, true);
            // Field state goes into the same bundle, and onCreate keeps it only when the flag
            // above is true.
            formView.saveState(outState);
        }
    }

    @Override
    public void onDestroyView()
    {
        // detach the cached view root from its parent
        // see onCreateView
        ViewParent parent = rootView.getParent();
        // While the root is attached it is only removed from its parent, so onCreateView can reuse
        // it. If the parent is not a ViewManager, including when it is null, the cache, formView
        // and the field views are dropped, and populateForm rebuilds them.
        if (parent instanceof ViewManager)
        {
            ((ViewManager) parent).removeView(rootView);
        }
        else
        {
            rootView = null;
            formView = null;
            fieldViews.clear();
        }

        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A result that arrives before the form exists or while stopped is queued, then replayed
        // by onStart or populateForm.
        if (formView == null || !started)
        {
            deferActivityResult(requestCode, resultCode, data);
            return;
        }

        formView.handleActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onFieldActivityResult(FieldKey key, int requestCode, int resultCode, Intent data)
    {
        // Ignored while the form has not been built.
        if (formView != null)
        {
            formView.dispatchActivityResult(key, requestCode, resultCode, data);
        }
    }

    @Override
    protected void setupNavigation()
    {
        getNavigationController().showNavigation();

        String title;
        String cta;

        // The title and the nav button label depend on whether a session is logged in.
        if (MobileShopSession.isLoggedIn(getContext()))
        {
            title = getString(StringResources.customer_data_logged_in_title);
            cta = getString(StringResources.change_sign);
        }
        else
        {
            title = getString(StringResources.customer_data_title);
            cta = getString(StringResources.sign_up);
        }

        getNavigationController().setTitle(title);
        getNavigationController().showNavButton(cta, this);
        // The nav button starts disabled; populateForm enables it once formView exists.
        getNavigationController().setNavButtonEnabled(false);
    }

    @Override
    public boolean isAuthenticationRequired()
    {
        return authRequired;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // hide info icon
        menu.removeItem(ViewIds2.tickeos_main_menu_info);
    }

    /**
     * Loads the requested bundle data into the UI
     */
    final void populateForm()
    {
        // initialize formview
        if (customerData != null && fieldViews.size() <= 0)
        {
            // The form is built only while fieldViews is empty, so repeated calls after onStart
            // keep the existing views and the text already entered.
            fieldViews.clear();

            for (LayoutBlock block : customerData.getLayoutBlocks())
            {
                FieldBlockView view = new FieldBlockView(mActivity, block, this, false);
                fieldViews.add(view);
            }

            // All block views are created before the area is cleared and refilled, so afterwards
            // the area holds exactly these views.
            inflationArea.removeAllViews();

            if (!authRequired)
            {
                // only queried here, the result is not used
                BackendManager.getActiveBackend();
            }

            for (FieldBlockView v : fieldViews)
            {
                inflationArea.addView(v);
            }

            progressBar.setVisibility(View.GONE);
            progressText.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);

            // The field manager wraps the same view instances that were just added to the layout.
            formView = new SimpleFieldManager(mActivity, fieldViews);
        }

        // The steps below run in a fixed order: pending JSON, then contact data, then saved field
        // state, so the saved field state is applied last.
        if (formView != null && pendingJson != null)
        {
            // fill fields
            formView.fillFields(pendingJson);
        }

        // Contact data queued while stopped is applied once and then cleared.
        if (pendingContacts != null)
        {
            applyContactData(pendingContacts);
            pendingContacts = null;
        }

        if (formView != null && savedState != null)
        {
            // restore previous state of formfields
            formView.restoreState(savedState);
            savedState = null;
        }

        // Queued activity results are replayed only while started; if no form could be built they
        // are discarded, not kept.
        if (started)
        {
            if (formView != null)
            {
                // deliver activity results that arrived while UI was inactive
                replayDeferredActivityResults();
            }
            else
            {
                purgeDeferredActivityResults();
            }
        }

        // Covers the case where onResume ran before the form existed and therefore skipped this
        // step.
        if (isResumed() && formView != null)
        {
            formView.resumeFields();
            requestRequiredPermissionsNow();
        }

        // Errors given at construction are shown once; showErrors also scrolls to the first one.
        if (pendingErrors != null)
        {
            showErrors(pendingErrors);
            pendingErrors = null;
        }

        // A built form enables the nav button; with no layout at all, a load is started instead.
        if (formView != null)
        {
            getNavigationController().setNavButtonEnabled(true);
        }
        else if (customerData == null)
        {
            loadCustomerData();
        }
    }

    /**
     * Switches the screen to the progress state and requests the layout with a UserInfoRequest
     * handled by customerDataCallback.
     */
    final void loadCustomerData()
    {
        getNavigationController().setMenuVisible(true);
        progressBar.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);

        int progressText;

        // The logged-in text needs both checks to pass; any other combination gets the logged-out
        // text.
        if (MobileShopSession.isUserAuthenticated(getContext())
                && MobileShopSession.isLoggedIn(getActivity()))
        {
            progressText = StringResources.progress_customerdata_load_loggedin;
        }
        else
        {
            progressText = StringResources.progress_customerdata_load_loggedout;
        }

        this.progressText.setText(progressText);

        UserInfoRequest request = new UserInfoRequest(mActivity);
        executeTask(request, customerDataCallback);
    }

    /**
     * Hides the nav button's effect by disabling it, shows the wait dialog before posting, and
     * keeps the task so that onPause can cancel it.
     */
    private void submitCustomerData(JsonObject json)
    {
        getNavigationController().setMenuVisible(true);
        getNavigationController().setNavButtonEnabled(false);
        toggleWaitDialog();
        JsonPostRequest request = new JsonPostRequest(mActivity, json);
        loadTask = executeTask(request, customerSaveCallback);
    }

    /**
     * Each call flips between showing a new progress dialog and dismissing the current one, so
     * show and hide calls must stay paired.
     */
    final void toggleWaitDialog()
    {
        if (waitDialog == null)
        {
            waitDialog = ProgressDialog.show(mActivity,
                    getString(StringResources.dialog_progress_wait_title),
                    getString(StringResources.dialog_progress_wait_message_customer_data));
        }
        else
        {
            waitDialog.dismiss();
            waitDialog = null;
        }
    }

    /**
     * Each call creates a new ServiceClient that runs the single request given; the client is
     * returned so callers can keep and cancel it.
     */
    @SuppressWarnings("unchecked")
    private <T> ServiceClient<T> executeTask(BaseHttpRequest<T> request, ServiceCallback<T> callback)
    {
        ServiceClient<T> loadTask = new ServiceClient<>(getActivity(), callback);
        loadTask.execute(request);

        return loadTask;
    }

    /**
     * Needs a built formView: marks the errors on their fields and scrolls the form to the first
     * one.
     */
    public final void showErrors(List<ValidationError> errors)
    {
        formView.showErrors(errors);
        ViewUtils.scrollToFirstError(formView, scrollView);
    }

    @Override
    public void onClick(View v)
    {
        // The contact button opens the contact picker; any other click, including the nav button
        // registered in setupNavigation, validates the form.
        if (v.getId() == ViewIds2.tickeos_fillwithcontact)
        {
            // let user pick a contact
            showContactPicker();
        }
        else if (formView != null)
        {
            // A result of false from validate(true) leads to a submit; true leads to a scroll to
            // the first error.
            if (!formView.validate(true))
            {
                // no errors, submit the form
                pendingJson = collectFormData();
                submitCustomerData(pendingJson);
            }
            else
            {
                ViewUtils.scrollToFirstError(formView, scrollView);
            }
        }
    }

    /**
     * Reads every field into a new JsonObject; with no form the object stays empty but is never
     * null.
     */
    private JsonObject collectFormData()
    {
        JsonObject json = new JsonObject();

        if (formView != null)
        {
            formView.updateFields(json, false, false);
        }

        return json;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // A parameter overwrites a value only when both its request block and its name already
        // exist in pendingJson; unknown blocks or names are skipped, so no keys are added. For
        // example, block customer with name city replaces pendingJson.customer.city only if that
        // property was collected.
        for (SuggestionParameter param : suggestionAdapter.getSuggestion(position).getParameters())
        {
            if (pendingJson.has(param.getRequestBlock()))
            {
                JsonObject obj = pendingJson.get(param.getRequestBlock()).getAsJsonObject();
                if (obj.has(param.getName()))
                {
                    obj.addProperty(param.getName(), param.getValue());
                }
            }
        }

        // The edited JSON is posted again right away, and the suggestion dialog is closed
        // afterwards.
        submitCustomerData(pendingJson);

        dismissSuggestionDialog();
    }

    @Override
    protected void onContactDataReceived(HashMap<String, String> data)
    {

        // While stopped, the newest contact data replaces any data already queued; populateForm
        // applies it later.
        if (started)
        {
            applyContactData(data);
        }
        else
        {
            pendingContacts = data;
        }
    }

    @Override
    public void notifyFieldPermissionRequired(String permission)
    {
        super.notifyFieldPermissionRequired(permission);
        // When the fragment is not resumed, the request waits for onResume or populateForm, both
        // of which call requestRequiredPermissionsNow.
        if (isResumed())
        {
            // make sure the permission request FOR THE FIELD is sent, asap
            requestRequiredPermissionsNow();
        }
    }

    private void applyContactData(HashMap<String, String> data)
    {
        // The contact map is converted to a JSON object and filled into the customer section; the
        // phone number and the photo are then handled separately.
        JsonObject json = GsonProvider.getGson().toJsonTree(data).getAsJsonObject();

        formView.fillSection(json, "customer");
        ContactReader.fillPhoneFromMobile(data, formView);

        // The photo is offered to each of the three photo field references.
        for (FieldReference field : PHOTO_FIELDS)
        {
            ContactReader.applyPhoto(data, formView, field);
        }
    }

    private void dismissSuggestionDialog()
    {
        if (suggestionDialog != null)
        {
            suggestionDialog.dismiss();
            suggestionDialog = null;
        }
    }

    /**
     * References to a photo field in three sections; both applyContactData and the camera
     * permission handler walk all of them.
     */
    private static final FieldReference[] PHOTO_FIELDS = {
            new FieldKey(0, "customer_photo", "photo"),
            new FieldKey(0, "customer", "photo"),
            new FieldKey(0, "fields", "photo"),
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // For request code 12, each CAMERA entry that was granted launches the camera on every
        // photo field that has a component; super is called for every request code afterwards.
        switch (requestCode)
        {
            case 12:
            {
                for (int i = 0; i < permissions.length; i++)
                {
                    if (permissions[i].equals(Manifest.permission.CAMERA) &&
                            grantResults[i] == PackageManager.PERMISSION_GRANTED)
                    {
                        // granted, launch the intent now
                        for (FieldReference field : PHOTO_FIELDS)
                        {
                            ProfileImageField component = ContactReader.getFieldComponent(formView, field);
                            if (component != null)
                            {
                                component.launchCamera();
                            }
                        }
                    }
                }
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
