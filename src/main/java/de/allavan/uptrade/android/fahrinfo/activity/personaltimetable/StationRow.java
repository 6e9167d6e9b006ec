/*
 * A mutable data holder for one list row, read by StationInfoAdapter. Kind 0 marks a separator,
 * and subtitle and tag start null until a caller sets them.
 */
package de.allavan.uptrade.android.fahrinfo.activity.personaltimetable;

public final class StationRow {
	public String			title;
	public String			subtitle;
	public int				kind;
	public int				iconRes;
	public Object			tag;

	public StationRow(String title, int iconRes, int kind) {
		super();
		this.title = title;
		this.subtitle = null;
		this.iconRes = iconRes;
		this.kind = kind;
		this.tag = null;
	}
}
