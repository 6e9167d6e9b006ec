/*
 * Shared base for the widget list factories. It keeps the widget's stored configuration, and on
 * each data-set change it re-reads that configuration by widget id, rebuilds the themed
 * description color span and derives a size mode from the stored width. getViewAt uses that size
 * mode to pick one of three row layouts and applies a themed buy-button background. Subclasses
 * call super.onDataSetChanged() and super.getViewAt() first, then fill in the row content on top.
 * Item ids are plain positions and are declared not stable.
 */
package de.rendavia.mticket.services.widget;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import android.annotation.TargetApi;
import android.content.Context;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import app.storage.ViewIds2;
import app.storage.ViewUtils;
import app.storage.WidgetConfig;

@TargetApi(11)
public abstract class BaseRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {
    private static final String TAG = BaseRemoteViewsFactory.class.getSimpleName();

    /**
     * The size modes are ordered so that getViewAt can compare them with <=; getSizeMode maps a
     * width onto them.
     */
    static final int SIZE_SMALL = 1;
    static final int SIZE_MEDIUM = 2;
    static final int SIZE_LARGE = 3;

    private static final int WIDTH_MEDIUM_DP = 250;
    private static final int WIDTH_LARGE_DP = 350;

    /**
     * A single shared span instance that scales description text to 78%. Subclasses always apply
     * it together with mSpanTextDesc.
     */
    public static final RelativeSizeSpan SPAN_DESC = new RelativeSizeSpan(0.78f);
    final Context mContext;
    /**
     * Stays null until onDataSetChanged has run; subclass rows rely on it being set by then.
     */
    ForegroundColorSpan mSpanTextDesc;

    int mSizeMode;

    private final int mWidgetId;
    private final AppWidgetPeer mWidgetPeer;

    private WidgetConfig mWidgetData;

    public BaseRemoteViewsFactory(Context context, AppWidgetPeer widgetPeer,
                                  WidgetConfig data) {
        mContext = context;
        mWidgetId = data.getWidgetId();
        mWidgetPeer = widgetPeer;
        mWidgetData = data;
    }

    @Override
    public void onCreate() {
        // not used, search for the data source in onDataSetChanged()
    }

    @Override
    public void onDataSetChanged() {
        // The configuration is re-read by id on every refresh, so a changed width or other setting
        // is picked up.
        mWidgetData = mWidgetPeer.queryById(mWidgetId);

        int color = ViewUtils.getThemeColor(mContext, R.attr.tickeos_text_color_description);
        mSpanTextDesc = new ForegroundColorSpan(color);

        mSizeMode = getSizeMode(mWidgetData.getWidth());

    }

    @Override
    public void onDestroy() {
    }

    public static int getSizeMode(final int widthDp) {
        // A negative width counts as large. Otherwise, below 250 dp is small, 250 to 349 is medium
        // and 350 or more is large; for example, 300 gives SIZE_MEDIUM.
        return (widthDp < 0) ? SIZE_LARGE :
                (widthDp < WIDTH_LARGE_DP) ? (widthDp < WIDTH_MEDIUM_DP) ? SIZE_SMALL
                        : SIZE_MEDIUM : SIZE_LARGE;
    }

    @Override
    public RemoteViews getViewAt(int position) {
        int layoutId = R.layout.tickeos_row_widget;
        // Starts from the large layout and narrows it. For SIZE_SMALL both checks pass, so the
        // small layout wins.
        if (mSizeMode <= SIZE_MEDIUM) {
            layoutId = R.layout.tickeos_row_widget_medium;
        }
        if (mSizeMode <= SIZE_SMALL) {
            layoutId = R.layout.tickeos_row_widget_small;
        }

        final RemoteViews rv = new RemoteViews(mContext.getPackageName(), layoutId);

        // apply the themed button background if one is set
        int resId = ViewUtils.getThemeDrawable(mContext, R.attr.tickeos_widget_button_background);
        if (resId != 0) {
            rv.setInt(ViewIds2.btn_buy, "setBackgroundResource", resId);
        }

        return rv;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null lets the host show its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

}
