/*
 * Compound view that inflates a ViewPager with a circle page indicator and shows a signed ticket's
 * pages in it. showTicket sets the template's decoded background image, creates the
 * TicketPageAdapter on the first call or refreshes it afterwards, and attaches it to the pager and
 * the beacon scanner whenever the pager has no adapter. With more than one page, the indicator is
 * bound to the pager and tinted with the current header's background color; otherwise it is
 * hidden. Detaching from the window clears the pager's adapter and unregisters it from the
 * scanner, so a later showTicket attaches it again.
 */
package de.rendavia.mticket.ticket;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.view.pageindicator.TickeosCirclePageIndicator;

import app.storage.BleBeaconScanner;
import app.storage.ColorElement;
import app.storage.ColorUtils;
import app.storage.GradientColorElement;
import app.storage.LogUtils;
import app.storage.SignedTicket;
import app.storage.TicketMeta;
import app.storage.TicketTemplate;
import app.storage.ViewIds2;

import java.io.ByteArrayInputStream;

/**
 * View that shows the pages of a ticket in a ViewPager.
 */
public class TicketPager extends RelativeLayout {

    private static final String TAG = TicketPager.class.getSimpleName();

    private ViewPager viewPager;
    private TicketPageAdapter pageAdapter;
    private TickeosCirclePageIndicator pageIndicator;

    /**
     * Beacon scanner the adapter registers with; registering and removing are skipped while it is
     * null.
     */
    private BleBeaconScanner callback;
    private TicketHeaderProvider headerProvider;
    /**
     * Handed to the adapter only when the adapter is created, so it must be set before the first
     * showTicket call.
     */
    private View.OnClickListener clickListener;

    public TicketPager(final Context context) {
        super(context);
        initViews();
    }

    public TicketPager(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    @Override
    public void onWindowFocusChanged(final boolean hasWindowFocus) {
        BackendManager.getActiveBackend();
        super.onWindowFocusChanged(hasWindowFocus);
    }

    private void initViews() {
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates into this layout with attachToRoot set to true, so the pager and indicator can
        // be looked up as children right after.
        inflater.inflate(R.layout.tickeos_ticket_pager, this, true);

        viewPager = (ViewPager) findViewById(ViewIds2.tickeos_ticket_view_pager);
        pageIndicator = (TickeosCirclePageIndicator) findViewById(ViewIds2.tickeos_ticket_page_indicator);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            BackendManager.getActiveBackend();
        }
    }

    public final void showTicket(final Activity activity, final SignedTicket signedTicket, final String colorCode) {

        final TicketMeta meta = signedTicket.getParsedMeta();
        final TicketTemplate template = signedTicket.getParsedTemplate();
        final Drawable background = loadBackground(template);

        viewPager.setBackgroundDrawable(background);

        if (pageAdapter == null) {

            // The adapter keeps the first call's meta, template and color code; later calls only
            // refresh it, so a different ticket or color passed later is not picked up.
            pageAdapter = new TicketPageAdapter(activity, meta, template, colorCode);

            pageAdapter.setClickListener(clickListener);
        } else {
            pageAdapter.notifyDataSetChanged();
        }
        // The adapter is set on the pager, and registered for beacon updates, whenever the pager
        // has none: on the first call and again after a detach cleared it.
        if (viewPager.getAdapter() == null) {
            viewPager.setAdapter(pageAdapter);
            if (callback != null) {
                callback.addListener(activity, pageAdapter);
            }
        }

        if ((viewPager.getAdapter() != null) && (viewPager.getAdapter().getCount() > 1)) {
            final TickeosCirclePageIndicator pageIndicator = this.pageIndicator;
            int pageIndicatorColor = Color.BLACK;

            pageIndicator.setViewPager(viewPager);

            // The header provider is also created once, so its ticket and template stay those of
            // the first multi-page call.
            if (headerProvider == null) {
                headerProvider = new TicketHeaderProvider(getContext(), meta, template);
            }

            // Each getTicketHeader call resolves the header for the current state again. A plain
            // color background tints the indicator, a gradient tints it with its first color, and
            // any other background leaves it black.
            if (headerProvider.getTicketHeader().getBackground() instanceof ColorElement) {
                final String color = ((ColorElement) headerProvider.getTicketHeader().getBackground()).getColor();
                pageIndicatorColor = ColorUtils.parseColor(color);
            }

            if (headerProvider.getTicketHeader().getBackground() instanceof GradientColorElement) {
                pageIndicatorColor = ColorUtils.parseColor(((GradientColorElement) headerProvider.getTicketHeader().getBackground()).getColors().get(0));
            }

            pageIndicator.setIndicatorColor(pageIndicatorColor);
        } else {
            pageIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * Decodes the template's Base64 background image into a drawable. It falls back to the
     * fallback_pixel drawable when the content or image is missing, when the bytes do not decode
     * to a bitmap, or when decoding throws; errors are only logged.
     */
    private Drawable loadBackground(final TicketTemplate ticketStyle) {
        Drawable background;
        // Default is the fallback pixel
        final BitmapDrawable fallbackBackground = (BitmapDrawable) getResources().getDrawable(R.drawable.fallback_pixel);
        background = fallbackBackground;

        if ((ticketStyle.getContent() == null) || (ticketStyle.getContent().getBackgroundImage() == null)) {
            return background;
        }

        try {
            final ByteArrayInputStream imageStream = new ByteArrayInputStream(Base64.decode(ticketStyle.getContent().getBackgroundImage(), Base64.DEFAULT));
            final Bitmap theImage = BitmapFactory.decodeStream(imageStream);
            if (theImage != null) {
                background = new BitmapDrawable(getResources(), theImage);
            }
            imageStream.close();
        } catch (final Exception e) {
            LogUtils.logThrowable(TAG, e);
        }
        return background;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (viewPager != null) {
            // Clearing the adapter lets showTicket's null-adapter check set it again and
            // re-register it with the beacon scanner on the next call.
            viewPager.setAdapter(null);
        }

        if (callback != null) {
            // Stops beacon updates from reaching the adapter while the view is detached.
            callback.removeListener(getContext(), pageAdapter);
        }

        super.onDetachedFromWindow();
    }

    public final void setClickListener(final View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
