/*
 * Pager adapter that shows each template page as a WebView, filling the page's placeholders with
 * generated CSS, barcode image data, a beacon security code and a color code. CSS built from the
 * template's global and state styles is cached across pages. notifyDataSetChanged drops that cache
 * and rebuilds every live WebView held in webViews. Beacon callbacks update securityInfo and
 * trigger that refresh, so pages restyle when the closest beacon changes or is lost. Taps on a
 * page reach clickListener through TapTouchListener.
 */
package de.rendavia.mticket.ticket;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import de.rendavia.mticket.backend.BackendManager;

import app.storage.BeaconScanListener;
import app.storage.IBeacon;
import app.storage.LogUtils;
import app.storage.StatusColors;
import app.storage.TicketMeta;
import app.storage.TicketTemplate;

/**
 * Adapter object to display ticket HTML files.
 */
public class TicketPageAdapter extends PagerAdapter implements BeaconScanListener {
    private static final String TAG = TicketPageAdapter.class.getSimpleName();

    /**
     * Live WebViews keyed by page position; they are added in instantiateItem and removed in
     * destroyItem, so a refresh only reloads pages the pager still holds.
     */
    private final SparseArray<WebView> webViews = new SparseArray<WebView>(3);
    private Activity activity;
    private TicketMeta ticket;
    private TicketTemplate ticketStyle;
    /**
     * Closest beacon, or null; it is read when building the CSS and the security code. It is
     * package-visible so PageRefreshRunnable can clear it.
     */
    IBeacon securityInfo = null;
    private String colorCode;
    private String cachedCss = null;
    View.OnClickListener clickListener;
    final int tapSlop;

    public TicketPageAdapter(final Activity activity, final TicketMeta ticket, final TicketTemplate ticketStyle, final String colorCode) {
        this.activity = activity;
        this.ticket = ticket;
        this.ticketStyle = ticketStyle;
        this.colorCode = colorCode;
        final float density = activity.getResources().getDisplayMetrics().density;
        // Touch slop of 10 dp in pixels, truncated to int: 10 * 2.0 gives 20 px on a density-2
        // screen.
        tapSlop = (int) (10 * density);
    }

    /**
     * Builds the HTML for one page by substituting {css}, {aztec_barcode}, {SECURITY_CODE} and
     * {color_code}; each replace covers every occurrence in the page.
     */
    private String buildPageHtml(final int position) {
        final String page = ticketStyle.getContent().getPages().get(position);

        // Cache the CSS, as it is the same on all the pages:
        final StringBuilder cssContent = new StringBuilder();
        final Activity localActivity = activity;
        final TicketMeta localTicket = ticket;
        final TicketTemplate localTicketStyle = ticketStyle;
        if (cachedCss == null) {
            if ("ipsi".equals(ticketStyle.getContent().getType())) {
                String resource = "img.ipsi_animation { width: %fpx; position: relative; -webkit-animation-name: animation; animation-name: animation; -webkit-animation-iteration-count: infinite; animation-iteration-count: infinite; -webkit-animation-duration: 4s; animation-duration: 4s; } @-webkit-keyframes animation { 0% {left: 0px; top: 0px;} 50% {left: 100%; top: 0px; margin-left:-%fpx;} 100% {left: 0px; top: 0px;} } @keyframes animation { 0% {left: 0px; top: 0px;} 50% {left: 100%; top: 0px; margin-left:-%fpx;} 100% {left: 0px; top: 0px;} }";
                // This is plain text replacement, not formatting: all three %f take the template's
                // logo width string verbatim, both as the image width and as the negative margin
                // at the animation midpoint.
                resource = resource.replace("%f", localTicketStyle.getContent().getLogoWidth());

                cssContent.append(resource);
            }
            cssContent.append(localTicketStyle.getContent().getStyle("global"));
            // State styles are appended independently, so more than one can apply. Their order is
            // global, future, valid, invalid, then warn, so warn rules come last in the cascade.
            if (localTicket.isNotYetValid(localActivity)) {
                cssContent.append("\n\n");
                cssContent.append(localTicketStyle.getContent().getStyle("future"));
            }
            if (localTicket.isWithinValidity(localActivity)) {
                cssContent.append("\n\n");
                cssContent.append(localTicketStyle.getContent().getStyle("valid"));
            }
            if (localTicket.isDisplayValidExpired(localActivity)) {
                cssContent.append("\n\n");
                cssContent.append(localTicketStyle.getContent().getStyle("invalid"));
            }
            // Uses the same warn window as TicketHeaderProvider, so the warn CSS and the warn
            // header appear together.
            final int warnSeconds = localTicketStyle.getContent().getHeader().getWarnTime();
            if (localTicket.isWithinPurchaseWindow(localActivity, warnSeconds)) {
                cssContent.append("\n\n");
                cssContent.append(localTicketStyle.getContent().getStyle("warn"));
            }

            // Color the beacon elements by the status of the closest beacon, if known
            if (securityInfo != null) {
                // StatusColors maps the beacon's major value to a color; when it returns null, no
                // beacon rules are added.
                final String statusColor = StatusColors.getColor(securityInfo.getMajor());
                if (statusColor != null) {
                    cssContent.append("\n\n");
                    cssContent.append(".beacon { background-color: ");
                    cssContent.append(statusColor);
                    cssContent.append("; }");
                    cssContent.append("\n\n");
                    cssContent.append(".beacon_text { color: ");
                    cssContent.append(statusColor);
                    cssContent.append("; }");
                }
            }

            // The beacon colors are part of the cached CSS, so a changed beacon needs
            // notifyDataSetChanged to clear the cache before pages show it.
            cachedCss = cssContent.toString();
        }

        String content = page.replace("{css}", cachedCss);

        if (ticketStyle.getContent().getImages().containsKey("aztec_barcode")) {
            BackendManager.getActiveBackend();
            content = content.replace("{aztec_barcode}", ticketStyle.getContent().getImages().get("aztec_barcode"));
        }

        if (securityInfo != null) {
            // The beacon's minor value is shown as the security code; with no beacon the
            // placeholder is removed.
            content = content.replace("{SECURITY_CODE}", String.valueOf(securityInfo.getMinor()));
        } else {
            content = content.replace("{SECURITY_CODE}", "");
        }

        // A null color code is replaced by a grey default and stored in the field, so later pages
        // reuse it.
        if (colorCode == null) {
            colorCode = "#7b7c7c";
        }

        content = content.replace("{color_code}", colorCode);

        return content;
    }

    /**
     * Creates a WebView showing the page at the given position.
     */
    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        WebView view = null;
        if (position > ticketStyle.getContent().getPages().size()) {
            LogUtils.logErrorMessage(TAG, "instantiateItem postion " + position + "does not exists.");
        } else {
            view = new WebView(activity.getApplicationContext());
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                view.setAlpha(1.0f);
            }
            // JavaScript is enabled only for ipsi and vdv templates; the ipsi CSS animation above
            // is built for the same type.
            if ("ipsi".equals(ticketStyle.getContent().getType()) || "vdv".equals(ticketStyle.getContent().getType())) {
                view.getSettings().setJavaScriptEnabled(true);
            }
            final String content = buildPageHtml(position);

            // The transparent background lets the pager's background image, set in TicketPager,
            // show through the page.
            view.loadDataWithBaseURL("http://ignore", content, "text/html", "utf-8", null);
            view.setBackgroundColor(Color.TRANSPARENT);
            view.setOnTouchListener(new TapTouchListener(this, view));
            container.addView(view);

            webViews.put(position, view);
        }
        return view;
    }

    @Override
    public int getCount() {
        return ticketStyle.getContent().getPages().size();
    }

    @Override
    public boolean isViewFromObject(final View view, final Object object) {
        // instantiateItem returns the WebView itself as the page key, so a reference comparison is
        // enough.
        return view == object;
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        // The view is removed from webViews before it is destroyed, so a later refresh never
        // reloads a destroyed WebView.
        container.removeView((WebView) object);
        webViews.remove(position);
        ((WebView) object).destroy();
    }

    /**
     * Reloads all shown pages with freshly built CSS.
     */
    @Override
    public void notifyDataSetChanged() {
        // Invalidate cached CSS:
        cachedCss = null;

        // Iterates by index over the sparse array; page positions come from its keys, not from 0
        // to N-1.
        final int N = webViews.size();
        for (int i = 0; i < N; ++i) {
            final WebView view = webViews.valueAt(i);
            final int position = webViews.keyAt(i);

            if (view != null) {
                final String content = buildPageHtml(position);

                view.loadDataWithBaseURL("http://ignore", content, "text/html", "utf-8", null);
                view.setBackgroundColor(Color.TRANSPARENT);
            }
        }
        // The superclass notifies the pager's observers only after the live views have been
        // reloaded.
        super.notifyDataSetChanged();
    }

    @Override
    public final void onClosestBeaconChanged(final IBeacon beacon) {
        // The refresh runs directly on the calling thread, while onBeaconLost posts its refresh to
        // the UI thread.
        securityInfo = beacon;
        // Make sure to update the data set.
        notifyDataSetChanged();
    }

    @Override
    public final void onBeaconLost() {
        // The posted runnable clears securityInfo and refreshes, so beacon colors and the security
        // code disappear.
        activity.runOnUiThread(new PageRefreshRunnable(this));
    }

    public final void setClickListener(final View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
