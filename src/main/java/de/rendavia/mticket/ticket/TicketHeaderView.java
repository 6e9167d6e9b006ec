/*
 * Base view for a ticket header that turns template elements into views and places them into named
 * areas. Construction inflates the subclass layout into this view and records which of five fixed
 * area containers that layout holds. bind() stores the meta and template, builds a
 * TicketHeaderProvider for the Borders layout, clears the refresh list and calls the subclass's
 * populate(), which works through getHeaderLayout(), createView() and addChildToArea().
 * createView() maps each element type to a view; on any failure it logs and reports the error with
 * the purchase id and returns null instead of throwing. Views that need repeated updates are kept
 * so that refresh() can reach them.
 */
package de.rendavia.mticket.ticket;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.rendavia.mticket.view.Refreshable;
import de.rendavia.mticket.view.clock.ClockView;
import de.rendavia.mticket.view.indicator.CountdownTextView;
import de.rendavia.mticket.view.indicator.ElapsedTextView;
import de.rendavia.mticket.view.indicator.GyroscopeView;
import de.rendavia.mticket.view.indicator.PageDotsView;
import de.rendavia.mticket.view.indicator.RotatingIndicatorView;
import de.rendavia.mticket.view.indicator.ScrollingDrawableView;

import app.storage.AnalogClockElement;
import app.storage.AnimatedImageElement;
import app.storage.Borders;
import app.storage.CircularAnimation;
import app.storage.ColorElement;
import app.storage.ColorUtils;
import app.storage.CountdownSecurityMethod;
import app.storage.CountupSecurityMethod;
import app.storage.GradientColorElement;
import app.storage.GyroscopeImageElement;
import app.storage.HeaderElement;
import app.storage.ImageElement;
import app.storage.LinearAnimation;
import app.storage.LogEntry;
import app.storage.LogUtils;
import app.storage.SecurityDotsElement;
import app.storage.TemplateSettings;
import app.storage.TextElement;
import app.storage.TicketFailureReporter;
import app.storage.TicketMeta;
import app.storage.TicketTemplate;
import app.storage.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Base class for ticket headers. A subclass supplies the layout and fills the areas from the
 * template's Borders. bind() must run before anything that reads the ticket or the template.
 */
public abstract class TicketHeaderView extends RelativeLayout implements Refreshable
{
    private static final String TAG = TicketHeaderView.class.getSimpleName();

    /**
     * Searched in every inflated layout; ids a layout lacks are simply missing from areaViews, and
     * getArea returns null for them.
     */
    private static List<Integer> headerAreaIds = new ArrayList<>(5);

    static {
        headerAreaIds.add(R.id.tickeos_ticket_header_background);
        headerAreaIds.add(R.id.tickeos_ticket_header_left);
        headerAreaIds.add(R.id.tickeos_ticket_header_right);
        headerAreaIds.add(R.id.tickeos_ticket_header_top);
        headerAreaIds.add(R.id.tickeos_ticket_header_bottom);
    }

    private TicketHeaderProvider layoutFactory;
    /**
     * Views from createView that must be refreshed; emptied on each bind, so a rebind drops the
     * old ones.
     */
    private Set<Refreshable> refreshables = new HashSet<>();

    private TicketTemplate template;
    private TicketMeta ticket;

    private HashMap<Integer, ViewGroup> areaViews = new HashMap<>(5);
    private ViewGroup container;

    /**
     * Called from the constructor through initViews, before subclass fields are initialised, so it
     * must return a constant and not read instance state.
     */
    abstract int getLayoutResId();

    /**
     * Called by bind() after the meta, the template and the provider are set.
     */
    abstract void populate();

    public TicketHeaderView(Context context) {
        super(context);
        initViews();
    }

    public TicketHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // With attachToRoot true, inflate returns the root, so container is this view and the
        // lookups below search the inflated children.
        container = (ViewGroup) ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(getLayoutResId(), this, true);
        for (Integer headerAreaId : headerAreaIds) {
            ViewGroup view = (ViewGroup) container.findViewById(headerAreaId);
            if (view != null) {
                areaViews.put(headerAreaId, view);
            }
        }
    }

    public final void bind(TicketMeta ticket, TicketTemplate template) {
        this.ticket = ticket;
        this.template = template;
        layoutFactory = new TicketHeaderProvider(getContext(), this.ticket, this.template);
        refreshables.clear();
        populate();
    }

    protected final Borders getHeaderLayout() {
        return layoutFactory.getTicketHeader();
    }

    protected final TemplateSettings getTemplateConfig() {
        return this.template.getContent().getSettings();
    }

    /**
     * Replaces whatever the area held, and a null child leaves it empty. An id that is not among
     * the found areas is only logged.
     */
    protected final void addChildToArea(int areaId, View child) {
        ViewGroup area = getArea(areaId);
        if (area != null) {
            area.removeAllViews();
            if (child != null) {
                area.addView(child);
            } else {
                String areaName = getResources().getResourceName(areaId);
            }
        } else {
            LogUtils.logErrorMessage(TAG, "addChildToHeaderArea: area with id " + areaId + " not found!");
        }
    }

    protected final ViewGroup getArea(int areaId) {
        return areaViews.get(areaId);
    }

    /**
     * Order matters: the countdown and countup methods are handled before TextElement (styleText
     * accepts them, so they are text elements too) and would otherwise render as static text. An
     * element matching no branch, including null, yields null.
     */
    public final View createView(HeaderElement element) {
        View resultView = null;
        try {
            if (element instanceof CountdownSecurityMethod) {
                CountdownSecurityMethod countDown = (CountdownSecurityMethod) element;
                // This is the same remaining-time call the activity uses to schedule its expiry
                // timer, so the countdown and the timer work from the same value.
                long secondsToExpire = this.ticket.getRemainingMillis(getContext(), this.template.getContent().getSettings().getValidityDuration());
                CountdownTextView countdownTextView = new CountdownTextView(getContext(), countDown, secondsToExpire);
                resultView = countdownTextView;
                styleText(countdownTextView, countDown);
            } else if (element instanceof CountupSecurityMethod) {
                CountupSecurityMethod elapsedInfo = (CountupSecurityMethod) element;
                ElapsedTextView elapsedTextView = new ElapsedTextView(getContext(), elapsedInfo, this.template, this.ticket);
                resultView = elapsedTextView;
                styleText(elapsedTextView, elapsedInfo);
                elapsedTextView.centerText();
            } else if (element instanceof TextElement) {
                TextElement textElement = (TextElement) element;
                TextView textView = new TextView(getContext());
                resultView = textView;
                textView.setText(textElement.getText());
                styleText(textView, textElement);
            } else if (element instanceof ColorElement) {
                resultView = new View(getContext());
                resultView.setBackgroundColor(ColorUtils.parseColor(((ColorElement) element).getColor()));
            } else if (element instanceof GradientColorElement) {
                resultView = createGradientView((GradientColorElement) element);
            } else if (element instanceof AnalogClockElement) {
                AnalogClockElement clockInfo = (AnalogClockElement) element;
                resultView = new ClockView(getContext(), ColorUtils.parseColor(clockInfo.getColor()));
            } else if (element instanceof ImageElement) {
                if (element instanceof AnimatedImageElement) {
                    AnimatedImageElement iconInfo = (AnimatedImageElement) element;
                    Drawable drawable = getImageDrawable(iconInfo.getImage());
                    // Every animation other than LinearAnimation is treated as a rotation.
                    if (iconInfo.getAnimation() instanceof LinearAnimation) {
                        resultView = new ScrollingDrawableView(getContext());
                        ((ScrollingDrawableView) resultView).applySettings((LinearAnimation) iconInfo.getAnimation());
                        ((ScrollingDrawableView) resultView).setDrawable(drawable);
                    } else {
                        // Any animation other than LinearAnimation is cast to CircularAnimation;
                        // any other type throws here and ends in the catch below with a null view.
                        resultView = new RotatingIndicatorView(getContext());
                        ((RotatingIndicatorView) resultView).applySettings((CircularAnimation) iconInfo.getAnimation());
                        ((RotatingIndicatorView) resultView).setDrawable(drawable);
                    }
                } else if (element instanceof GyroscopeImageElement) {
                    GyroscopeView gyroscopeView = new GyroscopeView(getContext(), getImageDrawable(((GyroscopeImageElement) element).getImage()));
                    resultView = gyroscopeView;
                    // Registered so that refresh() reaches it.
                    this.refreshables.add(gyroscopeView);
                } else {
                    ImageElement imageInfo = (ImageElement) element;
                    ImageView imageView = new ImageView(getContext());
                    resultView = imageView;
                    imageView.setImageDrawable(getImageDrawable(imageInfo.getImage()));
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
            } else if (element instanceof SecurityDotsElement) {
                // The dots are given the template's header bar height.
                resultView = new PageDotsView(getContext(), (SecurityDotsElement) element, this.template.getContent().getSettings().getHeaderBarHeight());
            }
        } catch (Exception e) {
            String msg = "Creation of view \"" + element.getName() + "\" for Ticket " + this.ticket.getPurchaseId() + " failed. ";
            String fullMessage = msg + e.getClass().getSimpleName() + ": " + e.getMessage();
            LogUtils.logErrorMessage(TAG, "createView: " + fullMessage);
            LogEntry ev = TicketFailureReporter.buildFailureEvent(this.ticket.getPurchaseId(), fullMessage);
            TicketFailureReporter.reportEvent(getContext(), ev);
            resultView = null;
        }
        return resultView;
    }

    /**
     * Bold and italic are applied in turn, so with both set the last branch replaces the two
     * single styles with BOLD_ITALIC. Alignment is matched case-insensitively: "center" and
     * "right" are recognised, and anything else aligns left. Text is forced onto one line and
     * truncated at the end with an ellipsis.
     */
    private static void styleText(TextView textView, TextElement textElement) {
        textView.setTextColor(ColorUtils.parseColor(textElement.getTextColor()));
        textView.setTextSize(textElement.getTextSize());
        if (textElement.isBold()) {
            textView.setTypeface(null, Typeface.BOLD);
        }
        if (textElement.isItalic()) {
            textView.setTypeface(null, Typeface.ITALIC);
        }
        if (textElement.isBold() && textElement.isItalic()) {
            textView.setTypeface(null, Typeface.BOLD_ITALIC);
        }
        if (textElement.getAlignment().equalsIgnoreCase("center")) {
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        else if (textElement.getAlignment().equalsIgnoreCase("right")) {
            textView.setGravity(Gravity.RIGHT);
        }
        else {
            textView.setGravity(Gravity.LEFT);
        }
        textView.setSingleLine(true);
        textView.setLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
    }

    private View createGradientView(GradientColorElement element) {
        View view = new View(getContext());
        GradientDrawable.Orientation orientation;
        // Only "horizontal" (in any case) gives left-to-right; every other value runs top to
        // bottom.
        if (element.getOrientation().equalsIgnoreCase("horizontal")) {
            orientation = GradientDrawable.Orientation.LEFT_RIGHT;
        } else {
            orientation = GradientDrawable.Orientation.TOP_BOTTOM;
        }
        int length = element.getColors().size();
        if (length <= 0) {
            if (length > 3) {
                LogUtils.logErrorMessage(TAG, "Error in createGradientView: " + length + " colors found.");
            }
        }
        // One parsed color per list entry, in list order.
        int[] colors = new int[length];
        for (int i = 0; i < element.getColors().size(); i++) {
            colors[i] = ColorUtils.parseColor(element.getColors().get(i));
        }
        view.setBackgroundDrawable(new GradientDrawable(orientation, colors));
        return view;
    }

    /**
     * Images are base64 strings in the template's images map, keyed by id. A missing id is logged
     * and reported, and the fallback_pixel resource is returned so that an image view is still
     * built.
     */
    private Drawable getImageDrawable(String imageId) {
        Drawable drawable;
        if (this.template.getContent().getImages().containsKey(imageId)) {
            drawable = ViewUtils.decodeBase64Drawable(getContext(), this.template.getContent().getImages().get(imageId));
        } else {
            String msg = "The image \"" + imageId + "\" could not be found. "
                    + "Probably the TicketTemplate is configured wrong. Using \"fallback_pixel\" image.";
            LogUtils.logErrorMessage(TAG, "getDrawable(String): " + msg);
            LogEntry ev = TicketFailureReporter.buildFailureEvent(this.ticket.getPurchaseId(), msg);
            TicketFailureReporter.reportEvent(getContext(), ev);
            drawable = getResources().getDrawable(R.drawable.fallback_pixel);
        }
        return drawable;
    }

    @Override
    public final void refresh() {
        if (refreshables != null) {
            for (Refreshable refreshableView : refreshables) {
                if (refreshableView != null) {
                    refreshableView.refresh();
                }
            }
        }
    }
}
