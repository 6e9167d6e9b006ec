/*
 * Lets the user request a receipt for one stored ticket purchase, either by email or without an
 * address. onCreate looks up the purchase by the id passed in the arguments. onCreateView wires
 * the radio group so the email field shows only for the email option. The continue button builds a
 * delivery order and runs a ReceiptRequestTask behind a progress dialog. On success the task calls
 * showReceipt, which downloads the receipt if a URL came back, shows any server message and closes
 * the screen.
 */
package app.storage;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import de.rendavia.mticket.BaseTickeosFragment;
import de.rendavia.mticket.model.order.DeliveryOrder;
import de.rendavia.mticket.model.order.OrderInfo;
import de.rendavia.mticket.model.order.Receipts;
import de.rendavia.mticket.model.order.TicketPurchase;
import de.rendavia.mticket.sharedprefs.MobileShopAuthType;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.MobileShopSession;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class ReceiptFragment extends BaseTickeosFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private TextView emailText;
    private RadioGroup deliveryRadioGroup;
    private View emailGroup;
    /**
     * Loaded once in onCreate and used both for the order and for the download file name.
     */
    private TicketMeta purchase;

    /**
     * The fragment argument representing the item ID that this fragment
     * represents.
     */
    public static final String ARG_PURCHASE_ID;

    static {
        // Prefixing with the class name keeps this key apart from other argument keys; it reads
        // app.storage.ReceiptFragment.PURCHASE_ID.
        ARG_PURCHASE_ID = ReceiptFragment.class.getName() + ".PURCHASE_ID";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Callers must put the purchase id under ARG_PURCHASE_ID; the id is then looked up in the
        // local ticket database.
        String purchaseId = getArguments().getString(ARG_PURCHASE_ID);

        TicketMetaTable purchaseTable = new TicketMetaTable(getActivity(), TicketDatabase.getInstance(getActivity()));
        purchase = purchaseTable.getByPurchaseId(purchaseId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.tickeos_fragment_receipt, container, false);
        deliveryRadioGroup = (RadioGroup) rootView.findViewById(R.id.grp_radio);

        deliveryRadioGroup.setOnCheckedChangeListener(this);

        emailGroup = rootView.findViewById(R.id.grp_email);
        emailText = (TextView) rootView.findViewById(R.id.tv_email);

        // Prefills the email field with the session username only for this auth type; a missing
        // username leaves the field empty instead of failing.
        if (MobileShopSession.getAuthType(getActivity()) == MobileShopAuthType.AUTHORIZATION) {
            try {
                emailText.setText(MobileShopSession.getUsername(mActivity));
            } catch (MissingUsernameException e) {
            }
        }

        rootView.findViewById(R.id.btn_continue).setOnClickListener(this);
        // Applies the radio group's initial selection, because the listener does not fire for a
        // state that was already set before it was attached.
        onCheckedChanged(deliveryRadioGroup, deliveryRadioGroup.getCheckedRadioButtonId());

        getNavigationController().hideNavigation();
        getNavigationController().setTitle(StringResources.tickeos_request_receipt_title);
        return rootView;
    }

    @Override
    public boolean isAuthenticationRequired() {
        return false;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rad_email) {
            emailGroup.setVisibility(View.VISIBLE);
        } else {
            emailGroup.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_continue) {
            DeliveryOrder submitRecord;

            // The email constructor takes the typed address; any other choice uses the no-argument
            // form.
            if (deliveryRadioGroup.getCheckedRadioButtonId() == R.id.rad_email) {
                String email = emailText.getText().toString();
                submitRecord = new DeliveryOrder(email);
            } else {
                submitRecord = new DeliveryOrder();
            }

            // The order always holds exactly one ticket, identified by the stored purchase id and
            // customer code.
            submitRecord.setTickets(new TicketPurchase[]{new TicketPurchase(purchase.getPurchaseId(), purchase.getCustomerCode())});

            SubmitRecordRequest request = new SubmitRecordRequest(getActivity(), submitRecord);
            ProgressDialog progress = ProgressDialog.show(getActivity(), getText(StringResources.tickeos_request_receipt_title), getText(StringResources.tickeos_receipt_requesting_msg));

            // mActivity serves as context, action listener and status listener; the task dismisses
            // the progress dialog on reset and calls showReceipt on success.
            new ReceiptRequestTask(this, mActivity, mActivity, mActivity, progress).execute(request);
        }
    }

    /**
     * Only the first OrderInfo is used. An empty list shows an error dialog and keeps the screen
     * open; otherwise the screen is popped off the back stack after the optional download and
     * message.
     */
    protected final void showReceipt(Receipts receipt) {
        List<OrderInfo> orderInfos = receipt.getReceipt();
        if (orderInfos.size() <= 0) {
            new AlertDialog.Builder(getActivity()).setTitle(StringResources.error).setMessage(StringResources.error_unknown_error_occured).setNegativeButton(StringResources.dialog_set, null).show();
            return;
        }
        OrderInfo orderInfo = orderInfos.get(0);
        String message = orderInfo.getMessage();
        String url = orderInfo.getUrl();
        if (url != null) {
            // DownloadManager fetches the file in the background; the headers below must be added
            // before enqueue.
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

            URL parsedURL;
            try {
                parsedURL = new URL(url);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                parsedURL = null;
            }
            //auth avail
            List<TicketEndpoint> credentials = new HtaccessTable(getContext(), TicketDatabase.getInstance(getContext())).findByUrl(parsedURL);

            if (credentials.size() > 0) {
                TicketEndpoint cred = credentials.get(0);
                // Example: username "ab" and password "cd" give "ab:cd", which is encoded without
                // line breaks as "YWI6Y2Q=" and sent as "Basic YWI6Y2Q=".
                String loginString = cred.getUsername() + ":" + cred.getPassword();
                request.addRequestHeader("Authorization", "Basic " + Base64.encodeToString(loginString.getBytes(), Base64.NO_WRAP));
            }
            // Asks for the customer's saved language, falling back to "en".
            request.addRequestHeader("Accept-Language", AppPrefs.getString(getContext(), MobileShopPrefKey.CUSTOMER_LANGUAGE, "en"));

            DownloadManager downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
            // Builds the file name from the notification title with spaces turned into hyphens,
            // plus the purchase id with "Shop" removed; e.g. title "My Receipt" and id "Shop42"
            // give "My-Receipt42.pdf".
            String title = getText(StringResources.tickeos_receipt_notification_title).toString().replace(" ", "-") +
                    purchase.getPurchaseId().replace("Shop", "") + ".pdf";
            request.setTitle(title);
            request.setMimeType("application/pdf");
            // The completion-notification setting is applied only on Honeycomb and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            }

            // If getSystemService returns null, nothing is downloaded, but the message and the
            // back-stack pop still happen.
            if (downloadManager != null) {
                downloadManager.enqueue(request);
            }
        }
        if (message != null) {
            new AlertDialog.Builder(getActivity()).setMessage(message).setPositiveButton(StringResources.dialog_set, null).show();
        }
        getFragmentManager().popBackStack();
    }
}
