/*
 * Shows the customer's credit as a list of field blocks and requires authentication. onStart hides
 * the content, shows the progress bar and text, disables the nav button and sends a
 * SettingsRequest through a ServiceClient. CreditLoadCallback later calls showContent and fills
 * inflationArea and creditViews, which are package-private for that callback. The views are looked
 * up in onCreateView, so onStart depends on that having run first.
 */
package app.storage;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import de.rendavia.mticket.BaseTickeosFragment;
import de.rendavia.mticket.model.layout.Layout;
import de.rendavia.mticket.view.FieldBlockView;
import de.rendavia.ticketkauf.service.ServiceCallback;
import de.rendavia.ticketkauf.service.ServiceClient;

public class CustomerCreditFragment extends BaseTickeosFragment
{
    public static final String TAG = CustomerCreditFragment.class.getSimpleName();

    /**
     * Container for the block views, emptied and refilled by CreditLoadCallback on each successful
     * load.
     */
    LinearLayout inflationArea;
    ArrayList<FieldBlockView> creditViews;
    protected Layout credit;

    /**
     * Created once per fragment and reused, so every onStart sends a fresh request that reports to
     * this same callback.
     */
    private final ServiceCallback<Layout> loadCallback = new CreditLoadCallback(this);
    private ProgressBar progressBar;
    private TextView progressText;

    public CustomerCreditFragment()
    {
        creditViews = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_customer_credit, container, false);
        progressBar = (ProgressBar) view.findViewById(ViewIds2.tickeos_progressbar_big_bar);
        progressText = (TextView) view.findViewById(ViewIds2.tickeos_progressbar_big_text);
        inflationArea = (LinearLayout) view.findViewById(ViewIds2.tickeos_customer_credit_inflation_area);
        return view;
    }

    @Override
    protected void setupNavigation()
    {
        getNavigationController().setTitle(StringResources.headline_customer_credit);
        getNavigationController().hideNavigation();
    }

    @Override
    public boolean isAuthenticationRequired()
    {
        return true;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Navigation stays disabled while loading; CreditLoadCallback re-enables it when any
        // result arrives, even a failed one.
        getNavigationController().setNavButtonEnabled(false);
        getNavigationController().setMenuVisible(true);
        int progressText = StringResources.progress_passwordchange_fields;
        inflationArea.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        this.progressText.setText(progressText);
        this.progressText.setVisibility(View.VISIBLE);

        SettingsRequest request = new SettingsRequest(mActivity);
        ServiceClient<Layout> loadTask = new ServiceClient<>(getActivity(), loadCallback);
        loadTask.execute(request);
    }

    /**
     * Reverses the visibility changes made in onStart: the progress views are hidden and the
     * content area is shown.
     */
    public final void showContent()
    {
        progressBar.setVisibility(View.GONE);
        progressText.setVisibility(View.GONE);
        inflationArea.setVisibility(View.VISIBLE);
    }
}
