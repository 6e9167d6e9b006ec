/*
 * Builds a location badge by inflating a badge TextView, styling it and rendering it into a
 * bitmap. It returns a SpannableStringBuilder whose whole text is drawn as that bitmap through a
 * LocationBadgeSpan. The constructor is private, so these spans come only from
 * createLocationBadge, which needs a Context for strings, colors, layout and drawables.
 */
package de.allavan.uptrade.android.fahrinfo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;

/**
 * {@link ImageSpan}, das den Standort-Badge als Bild darstellt.
 *
 * s. public static SpannableStringBuilder createLocationBadge(Context context)
 */
public class LocationBadgeSpan extends ImageSpan {

  private final static String logTag = LocationBadgeSpan.class.getSimpleName();

  private LocationBadgeSpan(Drawable d) {
    super(d);
  }

  public static SpannableStringBuilder createLocationBadge(Context context) {
    // Text des Badges
    final String text = context.getString( R.string.location_badge_text );

    // Control für das Badge
    final TextView badgeView = (TextView) LayoutInflater.from(context).inflate(R.layout.comp_badge, null);

    badgeView.setText(text);

    int color = context.getResources().getColor( R.color.location_badge );

    badgeView.getBackground().setColorFilter( color, PorterDuff.Mode.MULTIPLY);

    // bg_badge is cast to GradientDrawable to set its fill color, so the resource must be a shape
    // drawable or the cast fails.
    Drawable background = ContextCompat.getDrawable(context, R.drawable.bg_badge);
    ((GradientDrawable)background).setColor( context.getResources().getColor( R.color.theme_primary ) );
    badgeView.setBackgroundDrawable(background);


    // An UNSPECIFIED spec lets the view take its natural size for the text, with no limit.
    final int contentSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

    // Badge in Bitmap wandeln
    badgeView.measure(contentSpec, contentSpec);
    badgeView.layout(0, 0, badgeView.getMeasuredWidth(), badgeView.getMeasuredHeight() );
    badgeView.setDrawingCacheEnabled(true);
    // The drawing cache is copied into a mutable ARGB_8888 bitmap, so the image stays valid after
    // destroyDrawingCache frees the cache.
    Bitmap bitmap = badgeView.getDrawingCache().copy( Bitmap.Config.ARGB_8888, true);
    badgeView.destroyDrawingCache();
    
    final BitmapDrawable badgeBitmap = new BitmapDrawable(badgeView.getResources(), bitmap);

    // Grenzen auf die Bildgröße setzen
    context.getResources().getDisplayMetrics();
    // ImageSpan takes its size from the drawable bounds, so these are set to the bitmap's
    // intrinsic size at the origin.
    badgeBitmap.setBounds(0, 0, badgeBitmap.getIntrinsicWidth(), badgeBitmap.getIntrinsicHeight());

    // Span zusammensetzen
    final ImageSpan imageSpan = new LocationBadgeSpan( badgeBitmap);

    final SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
    spannableStringBuilder.append( text);

    // The span starts at length minus text length, which is 0 in a fresh builder, and covers all
    // of the text. EXCLUSIVE_EXCLUSIVE keeps text inserted later at either end outside it.
    spannableStringBuilder.setSpan(imageSpan, spannableStringBuilder.length() - text.length(), spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    return spannableStringBuilder;
  }

}
