/*
 * Builds and binds one list row for a settings entry. bindView fills the row layout with the
 * item's title, a grey description and the summary that subclasses supply, shows a checkbox when
 * getCheckState is nonzero and shows an icon when its bitmap loads. The row then becomes the click
 * listener of the view it bound. Subclasses change the layout, the view type or whether the row
 * can be selected by overriding those methods.
 */
package app.storage;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;

/**
 * Base class for the rows of a list of settings. A row can be a group header
 * or a settings row itself.
 */
public abstract class AdjustmentRow implements View.OnClickListener {

	private static final String LOGTAG = AdjustmentRow.class.getSimpleName();

	private final Context context;

	private final AdjustmentItem item;

	/**
	 * Kept per row and passed to SpanStyles2.toCleanBuilder on each bind.
	 */
	private final SpannableStringBuilder textBuilder = new SpannableStringBuilder();

	private boolean selected = false;

	private String iconPath;

	public AdjustmentRow(Context context, AdjustmentItem item) {
		this.context = context;
		this.item = item;
	}

	public AdjustmentItem getItem() {
		return item;
	}


	/**
	 * Set the image to show in the row by loading a resource.
	 * @param s path to a resource
	 */
	public final void setIconPath(String s) {
		iconPath = s;
	}

	public abstract CharSequence getSummary();

	public View createView(LayoutInflater inflater, ViewGroup parent) {
		return bindView(inflater.inflate(R.layout.row_adjustment, parent, false));
	}

	public View bindView(View rootLayout) {
		TextView tv_content   = (TextView)rootLayout.findViewById(R.id.tv_content);
		ImageView img_icon    = (ImageView)rootLayout.findViewById(R.id.img_icon);
		CheckBox adjustment_row_chekbox = (CheckBox)rootLayout.findViewById(R.id.adjustment_row_chekbox);
		SpannableStringBuilder ssb = SpanStyles2.toCleanBuilder(textBuilder);
		int start = 0;
		String title = getSubtitle();
		if (TextUtils2.isNotEmpty(title)) {
			ssb.append(title);
			// start marks the end of the title, so the tiny span below covers the description and
			// summary but never the title; with no title it stays 0.
			start = ssb.length();
		}
		String description = item != null ? item.getDescription() : null;
		int end = start;
		if (TextUtils2.isNotEmpty(description)) {
			// Example: title "Sound" gives start 5, then "\n" and "Beep" give end 10, so the grey
			// span runs from 5 to 10 and includes the line break.
			if (start > 0) {
				ssb.append("\n");
			}
			ssb.append(description);
			end = ssb.length();
			ssb.setSpan(SpanStyles2.greySpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		CharSequence summary = getSummary();
		if (TextUtils2.isNotEmpty(summary)) {
			// end is still positive when only a title exists, so the summary goes on its own line
			// under the title; with neither title nor description no break is added.
			if (end > 0) {
				ssb.append("\n");
			}
			ssb.append(summary);
		}
		ssb.setSpan(SpanStyles2.tinySpan, start, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_content.setText(ssb);
		int checkState = getCheckState();
		// 0 hides the checkbox, 2 shows it checked and any other value shows it unchecked.
		if (checkState != 0) {
			adjustment_row_chekbox.setVisibility(View.VISIBLE);
			adjustment_row_chekbox.setChecked(checkState == 2);
		} else {
			adjustment_row_chekbox.setVisibility(View.GONE);
		}
		// Hidden first so a view bound before never keeps an earlier icon when this row has none
		// or its bitmap fails to load.
		img_icon.setVisibility(View.GONE);
		if (iconPath != null) {
			Bitmap bitmap = ResourceManager.getInstance().loadBitmap(iconPath);
			if (bitmap != null) {
				img_icon.setImageBitmap(bitmap);
				img_icon.setVisibility(View.VISIBLE);
			}
		}
		rootLayout.setOnClickListener(this);
		return rootLayout;
	}

	public String getSubtitle() {
		return item != null ? item.getTitle() : null;
	}

	protected int getCheckState() {
		return 0;
	}

	/**
	 * Removes the listener that bindView set on this view.
	 */
	public static void clearClickListener(View rootLayout) {
		rootLayout.setOnClickListener(null);
	}

	protected final Context getContext() {
		return context;
	}

	public final void setSelected(boolean selected) {
		this.selected = selected;
	}

	public final boolean isSelected() {
		return selected;
	}

	/**
	 * @return identifier of the view type of this row
	 */
	public int getViewType() {
		return 0;
	}

	/** Indicates whether this row hold a navigation or adjustment item. */
	public boolean isSelectable() {
		return true;
	}
}
