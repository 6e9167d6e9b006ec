/*
 * Builds the rows of the credit product list. Each Product is paired with the BaseProduct at the
 * same index of a second list, which the caller keeps aligned. getView reuses a tagged row holder
 * and fills in the name and the credit. When a product is missing from the catalog or hidden from
 * the product list, its description is replaced by a not-purchasable hint with an info badge in
 * front.
 */
package de.rendavia.mticket.fragment.ticketlist;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import app.storage.GraphicTextChecker;
import app.storage.StringResources;

import de.rendavia.mticket.model.catalog.BaseProduct;
import de.rendavia.mticket.model.product.Product;

import java.util.List;

/**
 * List adapter for credit products.
 */
public final class CreditTicketAdapter extends ArrayAdapter<Product> {

    private final List<BaseProduct> credits;
    private final int layoutResId;

    public CreditTicketAdapter(Context context, int layoutResId, List<Product> products,
            List<BaseProduct> credits) {
        // The inherited resource id is 0 because getView inflates layoutResId itself and never
        // uses the inherited row creation.
        super(context, 0, products);
        this.credits = credits;
        this.layoutResId = layoutResId;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        CreditRowHolder holder;
        Object row = null;

        if (view != null) {
            row = view.getTag();
        }

        // A null view gets a fresh inflation and holder. So does a recycled view whose tag is
        // anything other than a CreditRowHolder.
        if (!(row instanceof CreditRowHolder)) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            view = inflater.inflate(layoutResId, parent, false);

            holder = new CreditRowHolder(view);
            view.setTag(holder);
        } else {
            holder = (CreditRowHolder) row;
        }

        final Product product = getItem(position);
        // credits must be at least as long as the product list. A null entry is treated as a
        // product that cannot be purchased.
        final BaseProduct baseProduct = credits.get(position);

        holder.leftText.setText(product.getName());
        holder.rightText.setText(product.getCredit());

        CharSequence description = product.getDescription();

        if (baseProduct == null || !baseProduct.isVisibleInProductlist()) {
            int purchaseNotPossibleText = StringResources.tickeos_credit_notpurchasable_hint;

            // Only a known base product marked as purchasable via timetable switches to the
            // timetable hint; a null one keeps the generic hint.
            if (baseProduct != null && baseProduct.isPurchasableViaTimetable()) {
                purchaseNotPossibleText = StringResources.tickeos_credit_notpurchasable_timetable_hint;
            }

            description = getContext().getText(purchaseNotPossibleText);
            // The three characters "(i)" are placeholders that the ImageSpan below covers, so the
            // row shows the badge, a space and then the hint.
            Spannable spannableDescription = new SpannableString("(i) " + description);

            Drawable badgeDrawable = ContextCompat.getDrawable(getContext(), R.drawable.tickeos_ic_badge_info);
            int textBadgeSize = getContext().getResources().getDimensionPixelSize(R.dimen.tickeos_text_badge_size);
            // The badge is sized to a square of the text badge dimension, because a drawable
            // without bounds has zero size inside an ImageSpan.
            badgeDrawable.setBounds(0, 0, textBadgeSize, textBadgeSize);
            ImageSpan span = new ImageSpan(badgeDrawable);
            spannableDescription.setSpan(span, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            description = spannableDescription;
        }

        // When the checker rejects the text, the view is cleared and set GONE, so the row
        // collapses instead of showing an empty line.
        if (GraphicTextChecker.isGraphic(description)) {
            holder.descriptionText.setText(description);
            holder.descriptionText.setVisibility(View.VISIBLE);
        } else {
            holder.descriptionText.setText("");
            holder.descriptionText.setVisibility(View.GONE);
        }

        return view;
    }
}
