/*
 * Shows the input form for one payment method, built from the method's layout blocks, and submits
 * the entered values either as a raw form POST or through the base class's add flow. onCreate must
 * run before onCreateView, because the method, the buy flag and the checkout are read there from
 * the arguments bundle. Field values survive view and instance recreation: savedValues holds them
 * until the next onCreateView refills the fields. Each outcome (cancel, added, removed, default
 * set) is reported to the caller as an Intent action through deliverPaymentResult, and each
 * success also pops this fragment off the back stack.
 */
package de.rendavia.mticket.buyticket.payment;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import de.rendavia.mticket.ErrorDialog;
import de.rendavia.mticket.ServiceRequestTask;
import de.rendavia.mticket.ResourceChangeListener;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.fragment.context.CartContextProvider;
import de.rendavia.mticket.model.checkout.Checkout;
import de.rendavia.mticket.model.catalog.LayoutBlock;
import de.rendavia.mticket.model.correction.ValidationError;
import de.rendavia.mticket.model.items.PaymentMethod;
import de.rendavia.mticket.model.items.PaymentMethodContainer;
import de.rendavia.mticket.model.items.PaymentOptions;
import de.rendavia.mticket.model.items.PaymentOptionsWithId;
import de.rendavia.mticket.model.items.PaymentQuery;
import de.rendavia.mticket.model.items.PaymentRedirect;
import de.rendavia.mticket.model.items.SelectedPaymentMethodList;
import de.rendavia.mticket.model.items.SelectedPaymentMethodOptions;
import de.rendavia.mticket.model.resource.TicketResource;
import de.rendavia.mticket.request.RawPostRequest;
import de.rendavia.mticket.request.RequestResponse;
import de.rendavia.mticket.resourceloader.FeatureRegistry;
import de.rendavia.mticket.resourceloader.LibraryManager;
import de.rendavia.mticket.view.FieldBlockView;
import de.rendavia.mticket.view.FieldKey;
import de.rendavia.mticket.view.LayoutFieldView;
import de.rendavia.mticket.view.SimpleFieldManager;

import app.storage.BackendConfigRegistry;
import app.storage.GelfLogMessage;
import app.storage.GsonProvider;
import app.storage.IoUtils;
import app.storage.LogLevel;
import app.storage.LogMessageTable;
import app.storage.LogUtils;
import app.storage.SendPaymentRequest;
import app.storage.StringResources;
import app.storage.TicketDatabase;
import app.storage.UriHelper;
import app.storage.ViewIds2;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class PaymentParameterFragment extends BasePaymentFragment implements View.OnClickListener, ResourceChangeListener {
    /**
     * Keys are prefixed with the fully qualified class name so they stay distinct from any other
     * entries in the same arguments or state Bundle.
     */
    private static String PAYMENT_ARG = PaymentParameterFragment.class.getName() + ".PAYMENT";
    private static String IN_BUY_ARG = PaymentParameterFragment.class.getName() + ".IN_BUY";
    private static String REQUEST_ARG = PaymentParameterFragment.class.getName() + ".REQUEST";
    private static final String VALUES_ARG = PaymentParameterFragment.class.getName() + ".VALUES";
    /**
     * Used as the log tag for the error messages written by this fragment.
     */
    public static final String TAG = PaymentParameterFragment.class.getSimpleName();

    /**
     * These three are restored from the arguments in onCreate; fieldHandler stays null until
     * onCreateView has built the field views.
     */
    PaymentMethod payment;
    boolean buyMode;
    Checkout request;
    SimpleFieldManager fieldHandler;
    private ArrayList<ValidationError> selectedValues;
    /**
     * The name "payment_method" matches the JSON object name used when filling fields and when
     * collecting their values.
     */
    private static final FieldKey PAYMENT_METHOD_ITEM = new FieldKey(0, "payment_method", "Pan");

    private View rootView;
    /**
     * Holds field values between onDestroyView or a restored instance state and the next
     * onCreateView, which applies them once and then clears this field.
     */
    private HashMap<String, String> savedValues;

    /**
     * The framework recreates fragments through this no-argument constructor, so all state must
     * come from the arguments bundle rather than from constructor parameters.
     */
    public PaymentParameterFragment() {
    }

    /**
     * A null payment is rejected at once, while a null request is stored as is; buyMode changes
     * the button label and what happens after a browser step.
     */
    public PaymentParameterFragment(CartContextProvider cartContext, PaymentMethod payment, boolean buyMode, Checkout request) {
        super(cartContext);
        if (payment == null) {
            throw new NullPointerException("payment == null");
        }
        // Kept in the arguments so the values also reach instances that are recreated through the
        // empty constructor.
        initArguments().putParcelable(PAYMENT_ARG, payment);
        initArguments().putBoolean(IN_BUY_ARG, buyMode);
        initArguments().putParcelable(REQUEST_ARG, request);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // onCreateView and setupNavigation dereference payment, so these fields must be read
        // before the view is built.
        payment = getArguments().getParcelable(PAYMENT_ARG);
        buyMode = getArguments().getBoolean(IN_BUY_ARG);
        request = getArguments().getParcelable(REQUEST_ARG);
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the map written by onSaveInstanceState; onCreateView applies it to the
            // rebuilt fields.
            savedValues = (HashMap<String, String>) savedInstanceState.getSerializable(VALUES_ARG);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needed so that onCreateOptionsMenu and onPrepareOptionsMenu are called for this
        // fragment.
        setHasOptionsMenu(true);

        rootView = inflater.inflate(R.layout.fragment_paymentparameter, container, false);
        // rootView must be assigned first, because updateHeadline looks up the headline views
        // inside it.
        updateHeadline();

        ArrayList<FieldBlockView> fieldBlockViews = new ArrayList<>();
        ViewGroup inflationArea = (ViewGroup) rootView.findViewById(ViewIds2.tickeos_payment_parameter_inflation_area);
        // One FieldBlockView per layout block is created, in order, and added both to the list for
        // the field manager and to the on-screen container.
        for (LayoutBlock layoutBlock : payment.getLayoutBlocks()) {
            FieldBlockView fieldBlockView = new FieldBlockView(getActivity(), layoutBlock, this, false);

            // For a stored method, fields whose view type is marked hidden-when-stored are set to
            // GONE, so only the remaining fields are shown.
            if (payment.isStored()) {
                for (LayoutFieldView layoutFieldView : fieldBlockView.getFields()) {
                    if (layoutFieldView.getViewType().isHiddenWhenStored()) {
                        layoutFieldView.setVisibility(View.GONE);
                    }
                }
            }
            fieldBlockViews.add(fieldBlockView);
            inflationArea.addView(fieldBlockView);
        }
        // This single manager over all blocks later validates, fills and collects the fields and
        // shows errors on them.
        fieldHandler = new SimpleFieldManager(getActivity(), fieldBlockViews);
        fieldHandler.findField(PAYMENT_METHOD_ITEM);

        FeatureRegistry.isClassAvailable("io.card.payment.CardIOActivity");

        if (savedValues != null) {
            // The saved flat map is nested under "payment_method" to mirror the shape
            // collectValues reads; for example {"x":"1"} becomes {"payment_method":{"x":"1"}}
            // before fillFields.
            JsonObject root = GsonProvider.getGson().toJsonTree(savedValues).getAsJsonObject();

            JsonObject element = new JsonObject();
            element.add("payment_method", root);
            fieldHandler.fillFields(element);
            // Cleared after use so that a later view recreation does not refill the fields from
            // stale values.
            savedValues = null;
        }

        if (selectedValues != null) {
            if (fieldHandler != null) {
                fieldHandler.showErrors(selectedValues);
            }
        }

        return rootView;
    }

    public void onResume() {
        super.onResume();
        // Replays results that onActivityResult deferred while the fragment was not resumed.
        replayDeferredActivityResults();
    }

    @Override
    public void onAttach(Context activity) {
        // Registered here and removed in onDetach, so onDownloaded is only delivered while the
        // fragment is attached.
        LibraryManager.addChangeListener(this);
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LibraryManager.removeChangeListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // allowEmpty is true, so the stored map is the full form state that onCreate restores.
        outState.putSerializable(VALUES_ARG, collectValues(true));
    }

    @Override
    public void onDestroyView() {
        // Values are captured before rootView is cleared, so a view rebuilt from the back stack
        // can be refilled.
        savedValues = collectValues(true);
        // A canceled result with the "none" action is delivered each time the form view is
        // destroyed.
        deliverPaymentResult(Activity.RESULT_CANCELED, "de.tickeos.mobile.android.payment.none", null);
        rootView = null;
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive while the fragment is not resumed are stored and handled later
        // through the deferred replay in onResume.
        if (!isResumed()) {
            deferActivityResult(requestCode, resultCode, data);
            if (requestCode == 30 && resultCode == Activity.RESULT_CANCELED && data == null) {
                BackendConfigRegistry.getBackendConfig();
            }
            return;
        }

        // Code 30 is handled here and code 32 is consumed without forwarding; every other code
        // goes to the base class.
        if (requestCode == 30) {
            BackendConfigRegistry.getBackendConfig();
        } else if (requestCode != 32) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 31:
                if (permissions.length > 0 && Manifest.permission.CAMERA.equals(permissions[0]) && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    getActivity();
                }
                break;
            default:
                break;
        }
        // Every request code, including 31, is passed on to the base class afterwards.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.paymentparameter, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The set-default item is always hidden here; the delete item is shown only for a stored
        // method that is also deletable.
        MenuItem item = menu.findItem(ViewIds2.action_set_default);
        if (item != null) {
            BackendManager.getActiveBackend();
            item.setVisible(false);
        }
        item = menu.findItem(ViewIds2.action_delete);
        if (item != null) {
            if (payment.isStored() && payment.isDeletable()) {
                item.setVisible(true);
            } else {
                item.setVisible(false);
            }
        }

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Set-default and delete are delegated to the base class start methods and reported as
        // handled; any other item goes to the base class.
        int id = item.getItemId();
        if (id == ViewIds2.action_set_default) {
            startSetDefault(payment);
        } else if (id == ViewIds2.action_delete) {
            startRemovePayment(payment);
        } else {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public final void onDownloaded(TicketResource resource, File downloadedTo) {
        // The headline is refreshed only when the downloaded resource is this method's logo and
        // the view still exists; rootView is null after onDestroyView.
        String logo = payment.getLogoResourceIdentifier();

        if (resource.getIdentifier().equals(logo) && rootView != null) {
            updateHeadline();
        }
    }

    @Override
    public final void onDownloadsFinished() {
    }

    @Override
    public boolean isAuthenticationRequired() {
        return true;
    }

    @Override
    protected void setupNavigation() {
        // The title is always set; only a method that is not yet stored gets a submit button,
        // labelled "buy" in buy mode and "save" otherwise, while a stored method has its
        // navigation hidden.
        getNavigationController().setMenuVisible(false);

        getNavigationController().setTitle(getActivity().getString(StringResources.headline_payment_parameter));

        if (!payment.isStored()) {
            getNavigationController().showNavigation();
            getNavigationController().setNavButtonEnabled(true);

            String text = getString(StringResources.button_save);
            if (buyMode) {
                text = getString(StringResources.button_buy);
            }

            getNavigationController().showNavButton(text, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Guards against a click that arrives before onCreateView has created the
                    // field manager.
                    if (fieldHandler == null) {
                        LogUtils.logErrorMessage(TAG, "addPayment: fieldHandler is null");
                        return;
                    }

                    if (!fieldHandler.validate(true)) {
                        // The button stays disabled while the request runs and is enabled again by
                        // the hideProgress override.
                        getNavigationController().setNavButtonEnabled(false);
                        // Collected with allowEmpty false, unlike the copies stored for state
                        // restoration.
                        HashMap<String, String> values = collectValues(false);

                        // A method with a form is posted directly to the form's action; any other
                        // method is wrapped in a PaymentRedirect and sent through the base class
                        // add flow.
                        if (payment.hasForm()) {
                            String contentType = payment.getForm().getEncoding();

                            showProgress(StringResources.dialog_progress_wait_payment_add);
                            getNavigationController().setMenuVisible(true);
                            URL url = null;
                            try {
                                url = new URL(payment.getForm().getAction());
                            } catch (MalformedURLException e) {
                                LogUtils.logErrorMessage(TAG, "executeHtmlFormRequest: " + e.getMessage());
                            }
                            String content = "";

                            // The body is the query string only for url-encoded forms; for any
                            // other encoding an empty body is posted with that content type.
                            if ("application/x-www-form-urlencoded".equals(contentType)) {
                                content = UriHelper.toQueryString(values);
                            }

                            RawPostRequest<String> formRequest = new RawPostRequest<>(getContext(), url, content, contentType);

                            new ServiceRequestTask<String>(getContext(), null, null) {

                                @Override
                                protected void onSuccess(String response) {
                                    // A plain successful response is treated as an unexpected
                                    // outcome: a generic error dialog is shown and a critical log
                                    // entry with the action URL and the response body is stored in
                                    // the local log table.
                                    String msg = PaymentParameterFragment.this.getString(StringResources.error_unknown_error_occured);
                                    ErrorDialog.createWithMessage(getContext(), msg).create().show();

                                    GelfLogMessage logMessage = new GelfLogMessage(LogLevel.LEVEL_CRITICAL, "Fehler beim Speichern des Payments " + payment.getId(), getContext());
                                    logMessage.setFullMessage("Url:" + payment.getForm().getAction() + "\nResponse: " + response);

                                    LogMessageTable tableHandler = new LogMessageTable(getContext(), TicketDatabase.getInstance(getContext()));
                                    tableHandler.insert(logMessage);
                                }

                                @Override
                                protected void handleErrorResponse(RequestResponse response) {
                                    int statusCode = response.getStatus().getStatusCode();

                                    // Only 301 and 302 continue the flow: the query part of the
                                    // Location URL is sent back together with the payment id, and
                                    // any other status shows an error dialog for that status.
                                    if (statusCode == HttpURLConnection.HTTP_MOVED_PERM || statusCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                                        String redirect = response.getHeader("Location");
                                        try {
                                            URL url = new URL(redirect);
                                            getNavigationController().setMenuVisible(true);
                                            showProgress(StringResources.dialog_progress_wait_payment_add);
                                            String query = url.getQuery();

                                            PaymentQuery paypalReference = new PaymentQuery(payment.getId(), query);
                                            SendPaymentRequest payPalRequest = new SendPaymentRequest(PaymentParameterFragment.this.getContext(), paypalReference);
                                            startRequest(new BasePaymentRequest<PaymentOptionsWithId>(PaymentParameterFragment.this, getActivity(), mActivity, mActivity) {
                                                @Override
                                                protected void onSuccess(final PaymentOptionsWithId paypalResponse) {
                                                    // Field errors are shown on the form; a browser step
                                                    // starts the add flow in add mode or hands the data
                                                    // to the checkout in buy mode; otherwise the method
                                                    // was added and the result is delivered before this
                                                    // fragment is popped.
                                                    if (paypalResponse != null) {
                                                        if (paypalResponse.hasErrors()) {
                                                            fieldHandler.showErrors(paypalResponse.getErrors());
                                                        } else if (paypalResponse.hasBrowser()) {
                                                            if (!buyMode) {
                                                                PaymentRedirect recall = new PaymentRedirect(paypalResponse.getMethodId());
                                                                startAddFlow(paypalResponse.getBrowser(), recall);
                                                            } else {
                                                                if (request != null) {
                                                                    // In buy mode the browser step is skipped when no
                                                                    // checkout request was passed in.
                                                                    handleBrowserData(paypalResponse.getBrowser(), request, getConFragment());
                                                                }
                                                            }
                                                        } else {
                                                            if (!buyMode) {
                                                                showAddedMessage(paypalResponse.getMethod());
                                                            }
                                                            deliverPaymentResult(Activity.RESULT_OK, "de.tickeos.mobile.android.payment.added", paypalResponse);
                                                            getEosFragmentManager().popBack();
                                                        }
                                                    }
                                                }

                                                @Override
                                                protected void onReset() {
                                                    // hideProgress also re-enables the navigation
                                                    // button, through the override in this class.
                                                    hideProgress();
                                                    super.onReset();
                                                }
                                            }, payPalRequest);
                                        } catch (MalformedURLException e) {
                                            LogUtils.logErrorMessage(TAG, "executeHtmlFormRequest: " + e.getMessage());
                                        }
                                    } else {
                                        ErrorDialog.createForStatus(getContext(), response.getStatus()).create().show();
                                    }
                                }

                                @Override
                                protected void onReset() {
                                    // Runs after the form request has finished, on both the
                                    // success and the error path.
                                    hideProgress();
                                    super.onReset();
                                }
                            }.execute(formRequest);
                        } else {
                            // This local variable shadows the field, so the method id is read
                            // through the qualified outer instance.
                            PaymentRedirect payment = new PaymentRedirect(PaymentParameterFragment.this.payment.getId(), values);
                            PaymentParameterFragment.super.startAddPayment(payment);
                        }

                    }
                }
            });
        } else {
            getNavigationController().hideNavigation();
        }
    }

    private void updateHeadline() {
        Drawable drawable = null;
        // Any of the three headline views may be missing from the layout, so each one is
        // null-checked before use.
        PaymentLogoView logo = (PaymentLogoView) rootView.findViewById(ViewIds2.tickeos_payment_headline_logo);
        TextView name = (TextView) rootView.findViewById(ViewIds2.tickeos_payment_headline_name);
        TextView hint = (TextView) rootView.findViewById(ViewIds2.tickeos_payment_headline_hint);

        if (payment != null) {
            if (logo != null) {
                FragmentActivity activity = getActivity();
                String logoIdentifier = payment.getLogoResourceIdentifier();
                if (logoIdentifier != null) {
                    // The stream is closed in finally even if decoding throws; a missing
                    // identifier, a null stream or a null drawable all fall back to the
                    // unknown-logo image.
                    InputStream stream = LibraryManager.openResource(activity, logoIdentifier);
                    if (stream != null) {
                        try {
                            drawable = Drawable.createFromStream(stream, null);
                        } finally {
                            IoUtils.closeQuietly(stream);
                        }
                    }
                }

                if (drawable != null) {
                    logo.setLogoDrawable(drawable);
                } else {
                    logo.setLogoResource(R.drawable.payment_logo_unknown);
                }

                payment.isDefaultMethod();
                // The checked marker is always hidden, whatever the method's default state.
                logo.hideChecked();
            }

            if (name != null) {
                name.setText(payment.getName());
            }

            if (hint != null) {
                // The hint is always hidden on this screen.
                hint.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Never returns null: if fieldHandler is null, which happens before onCreateView, or no
     * "payment_method" object was written, the result is an empty map.
     */
    private HashMap<String, String> collectValues(boolean allowEmpty) {
        JsonObject rootElement = new JsonObject();

        if (fieldHandler != null) {
            fieldHandler.updateFields(rootElement, allowEmpty, false);
        }

        HashMap<String, String> params;
        if (rootElement.has("payment_method")) {
            // The anonymous TypeToken subclass keeps the generic HashMap<String, String> type,
            // which a plain class literal would lose through erasure.
            Type type = new TypeToken<HashMap<String, String>>() {
            }.getType();

            params = GsonProvider.getGson().fromJson(rootElement.get("payment_method"), type);
        } else {
            params = new HashMap<>();
        }

        return params;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ViewIds2.tickeos_scan_credit_card) {
            BackendConfigRegistry.getBackendConfig();
        }
    }

    @Override
    public final boolean handleAddResult(PaymentRedirect payment, PaymentOptions options) {
        boolean success = false;
        if (options != null) {
            if (options.hasErrors()) {
                fieldHandler.showErrors(options.getErrors());
            } else {
                success = super.handleAddResult(payment, options);

                if (success) {
                    deliverPaymentResult(Activity.RESULT_OK, "de.tickeos.mobile.android.payment.added", options);
                    getEosFragmentManager().popBack();
                }
            }
        }

        return success;
    }

    @Override
    public final void showRemovedMessage(SelectedPaymentMethodOptions options) {
        // After the base class message, the removal is reported with the "removed" action and this
        // fragment is popped.
        super.showRemovedMessage(options);
        deliverPaymentResult(Activity.RESULT_OK, "de.tickeos.mobile.android.payment.removed", options);
        getEosFragmentManager().popBack();
    }

    @Override
    public final void showSetDefaultMessage(SelectedPaymentMethodList options) {
        // After the base class message, the new default is reported with the "setdefault" action
        // and this fragment is popped.
        super.showSetDefaultMessage(options);
        deliverPaymentResult(Activity.RESULT_OK, "de.tickeos.mobile.android.payment.setdefault", options);

        getEosFragmentManager().popBack();
    }

    @Override
    protected final void hideProgress() {
        super.hideProgress();

        // Pairs with the disable in the submit handler, so every path that hides the progress also
        // re-enables the button.
        getNavigationController().setNavButtonEnabled(true);
    }


    /**
     * Builds an Intent with only the action, and adds the "payment.list" extra when a container is
     * given; a null container therefore yields an action-only result.
     */
    final void deliverPaymentResult(int resultCode, String action, PaymentMethodContainer payment) {
        Intent data = new Intent();
        data.setAction(action);
        if (payment != null) {
            data.putExtra("payment.list", payment);
        }
        deliverResult(resultCode, data);
    }
}
