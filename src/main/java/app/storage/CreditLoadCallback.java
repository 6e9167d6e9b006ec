/*
 * Handles the result of the credit layout request that CustomerCreditFragment starts. While the
 * fragment is still visible, it swaps the progress views for the content area and re-enables
 * navigation. On an HTTP 200 response it then replaces the fragment's block views with one
 * FieldBlockView per layout block of the returned data. It writes directly into the fragment's
 * package-private fields, so both classes must stay in the same package.
 */
package app.storage;

import de.rendavia.mticket.ErrorDialog;
import de.rendavia.mticket.model.catalog.LayoutBlock;
import de.rendavia.mticket.model.layout.Layout;
import de.rendavia.mticket.request.HttpResponseStatus;
import de.rendavia.mticket.request.RequestResponse;
import de.rendavia.mticket.view.FieldBlockView;
import de.rendavia.ticketkauf.service.ServiceCallback;
import de.rendavia.ticketkauf.service.ServiceResult;
import java.net.HttpURLConnection;

final class CreditLoadCallback implements ServiceCallback<Layout>
{
    private CustomerCreditFragment fragment;

    CreditLoadCallback(CustomerCreditFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(ServiceResult<Layout> result)
    {
        // Visibility is checked before anything else, so a result that arrives after the fragment
        // left the screen touches neither its views nor its navigation.
        if(!fragment.isVisible())
        {
            // fragment is no longer shown, nothing to do here.
            return;
        }

        // The loading state is ended before the response is inspected, so a missing response or an
        // error status still hides the progress bar and enables the nav button; in those cases
        // credit and the old views stay unchanged.
        fragment.showContent();
        fragment.getNavigationController().setMenuVisible(false);
        fragment.getNavigationController().setNavButtonEnabled(true);

        if (result.getResponse() == null) {
            LogUtils.logErrorMessage(CustomerCreditFragment.TAG, "reponse object is NULL!");
            return;
        }
        RequestResponse response = result.getResponse();

        HttpResponseStatus status = response.getStatus();

        // Any code other than HTTP_OK only shows an error dialog and keeps the previous blocks.
        if (status.getStatusCode() != HttpURLConnection.HTTP_OK)
        {
            ErrorDialog.createForStatus(fragment.mActivity, status).show();
        }
        else
        {
            fragment.credit = result.getData();

            // The container and the list are cleared together, so creditViews always matches the
            // children of inflationArea; a null layout leaves both empty.
            fragment.inflationArea.removeAllViews();
            fragment.creditViews.clear();
            if (fragment.credit != null)
            {
                for (LayoutBlock block : fragment.credit.getLayoutBlocks())
                {
                    FieldBlockView fieldBlockView = new FieldBlockView(fragment.getActivity(), block, fragment, false);
                    fragment.creditViews.add(fieldBlockView);
                    fragment.inflationArea.addView(fieldBlockView);
                }
            }
            else
            {
                LogUtils.logErrorMessage(CustomerCreditFragment.TAG, "Server returning invalid response");
            }
        }
    }

    @Override
    public final void onCancelled()
    {
        // do nothing
    }
}
