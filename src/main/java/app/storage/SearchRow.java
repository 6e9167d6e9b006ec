/*
 * An input row where the user picks a point either by typing into an AutoCompleteTextView with
 * suggestions from the controller's PointAdapter, or by locating the device. The row keeps its
 * text and chosen point apart from the views, so setText and setPoint work while unbound and show
 * up once bound; any user edit clears the point. Locating runs through a GpsLocationListener plus
 * a 30-second LocateTimeout; a fix goes to startLookup, and stopLocating removes both. Focus
 * changes feed the BaseRow states, which set the background, the keyboard and which control is
 * visible.
 */
package app.storage;

import android.Manifest;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.allavan.uptrade.android.fahrinfo.foundation.fiGeoPoint;
import de.allavan.uptrade.android.fahrinfo.foundation.fiPoint;
import de.allavan.uptrade.android.fahrinfo.foundation.fiUnknownPoint;
import de.allavan.uptrade.android.fahrinfo.view.LocationBadgeSpan;
import de.allavan.uptrade.android.fahrinfo.view.ViewTouchDelegate;

import java.security.InvalidParameterException;

public class SearchRow extends BaseRow implements TextWatcher,
		View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemClickListener,
		TextView.OnEditorActionListener {
	private static final String TAG = SearchRow.class.getSimpleName();

	private AutoCompleteTextView textField;
	private ImageView clearButton, locateButton;
	private View locatingIndicator;

	private final int rowType;
	private boolean wasFocused;
	private boolean showImeAction;
	private fiPoint point;
	/**
	 * Non-null exactly while locating. Listeners compare themselves with it to ignore stale
	 * callbacks, and hasFocus reports it.
	 */
	LocationRequester locationFinder;
	/**
	 * The pending timeout runnable, kept so stopLocating can remove it from the view's message
	 * queue.
	 */
	private Runnable locateTimeout;
	private PointAdapter adapter;
	private SearchRowListener listener;
	private TabbedFragment activity;
	private CharSequence text;
	private CharSequence hint = null;

	public SearchRow(int resId, int rowType, boolean showImeAction) {
		super(resId);
		this.rowType = rowType;
		this.showImeAction = showImeAction;
	}

	public final void setHint(CharSequence hint) {
		this.hint = hint;
	}

	public final int getRowType() {
		return rowType;
	}

	@Override
	protected final void onBind(View view) {
		super.onBind(view);

		textField = (AutoCompleteTextView) view
				.findViewById(R.id.tv_autocomplete);
		clearButton = (ImageView) view.findViewById(R.id.img_clear);
		locateButton = (ImageView) view.findViewById(R.id.img_locate);
		locatingIndicator = view.findViewById(R.id.locating);
		TextView labelView = (TextView) view.findViewById(R.id.tv_label);

		view.setTouchDelegate(new ViewTouchDelegate(textField));

		String label = ResourceLookup.findStringResourceMin(getContext(), 1,
				new CharSequence[]{"searchrow_label", hint});
		// When no label text is found, the label is set to GONE so it takes no space.
		if (TextUtils2.hasText(label)) {
			labelView.setText(label);
			labelView.setVisibility(View.VISIBLE);
		} else {
			labelView.setText(null);
			labelView.setVisibility(View.GONE);
		}
		textField.setHint(ResourceLookup.findResourceIdMin(getContext(), "string", 1,
				new CharSequence[]{"searchrow_hint", hint}));
		textField.setOnEditorActionListener(this);
		textField.addTextChangedListener(this);
		textField.setOnItemClickListener(this);
		textField.setOnFocusChangeListener(this);
		// Suggestions start at three characters, which matches the length check in the adapters'
		// queries.
		textField.setThreshold(3);
		// The field keeps no saved instance state; its content comes only from the row's own text.
		textField.setSaveEnabled(false);
		textField.setDropDownAnchor(getResId());
		if (showImeAction)
			textField.setImeOptions(textField.getImeOptions()
					| EditorInfo.IME_ACTION_SEARCH);
		if (locateButton != null)
			locateButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		locatingIndicator.setOnClickListener(this);

		// Applies the state held while unbound, so a rebound row shows its current background and
		// buttons.
		applyState(getState());
	}

	/**
	 * Must come after bind, because it sets the adapter on textField; applyText later puts this
	 * stored adapter back after swapping text.
	 */
	public final void attachAdapter() {
		adapter = getCallbacks().getPointAdapter();
		textField.setAdapter(adapter);
	}

	@Override
	protected final void onUnbind(View view, boolean isMainView) {
		// Locating stops before super.onUnbind clears the view, because stopLocating removes the
		// timeout through getView().
		stopLocating();
		if (isMainView) {
			textField = null;
			clearButton = null;
			locateButton = null;
			locatingIndicator = null;
			adapter = null;
		}
		super.onUnbind(view, isMainView);
	}

	private boolean hasLocationFinder() {
		return locationFinder != null;
	}

	@Override
	public final boolean hasFocus() {
		// A row that is locating counts as having focus, so BaseRow.notifyParent from a child sets
		// it to enabled.
		return hasLocationFinder() || super.hasFocus();
	}

	@Override
	public final void onSearchingChanged(boolean isSearching) {
		super.onSearchingChanged(isSearching);
		// When a search starts, locating is cancelled, and a row that had a state drops to enabled
		// and loses input focus.
		if (isSearching) {
			stopLocating();
			if (textField != null) {
				if (hasState())
					setState(STATE_ENABLED);
				textField.clearFocus();
			}
		}
	}

	public final void startLocating() {
		sendMenuAction(3);
		// Any earlier attempt is cleared first, so only one listener and one timeout exist at a
		// time.
		stopLocating();
		// Without fine-location permission, only action 3 and the stop happen.
		if (PermissionUtils2.hasPermission(getContext(),
				Manifest.permission.ACCESS_FINE_LOCATION)) {
			LocationRequester locationFinder = new GpsLocationListener(this,
					getContext());
			this.locationFinder = locationFinder;
			final long timeout = 30000;// ms
			// The timeout is posted on the row's view, so the row must be bound here.
			getView().postDelayed(
					locateTimeout = new LocateTimeout(this),
					timeout);
			updateIndicators();
			boolean enabled = locationFinder.requestLocation(LocationManager.GPS_PROVIDER);
			// Both providers are asked; |= keeps enabled true if either call returns true, and
			// only when neither does is locating ended with a providers-disabled error.
			enabled |= locationFinder.requestLocation(LocationManager.NETWORK_PROVIDER);
			if (!enabled) {
				stopLocating();
				showLocatingError(LM_BOTH_PROVIDERS_DISABLED);
			}
		}
	}

	static final int LM_LOCATION_UPDATE_TIMEOUT = 0,
			LM_BOTH_PROVIDERS_DISABLED = 1;

	protected final void showLocatingError(int reason) {
		// The dialog is skipped while the row is unbound.
		if (isBound())
			PositionErrorDialog.create(getContext(), reason).show();
	}

	public void stopLocating() {
		if (locationFinder != null) {
			LocationRequester finder = locationFinder;
			// The field is cleared before finder.stop, so callbacks that arrive during stop
			// already see a different locationFinder and are ignored.
			locationFinder = null;
			finder.stop();
			updateIndicators();
			if (locateTimeout != null) {
				getView().removeCallbacks(locateTimeout);
				locateTimeout = null;
			}
		}
	}

	public void startLookup(Location location) {
		// Ends locating and fills the row with a point at the fix; StationSearchRow overrides this
		// to look up nearby stations instead.
		stopLocating();
		setPoint(new fiGeoPoint(location));
	}

	private void updateIndicators() {
		updateButtons(getState(), getText());
	}

	public final fiPoint getPoint() {
		// When no point was chosen, a placeholder is built from the current text and cached, so
		// this never returns null.
		fiPoint result = point;
		return result != null ? result : (point = createUnknownPoint());
	}

	public final fiPoint getPointOrNull() {
		return point;
	}

	public fiPoint createUnknownPoint() {
		return new fiUnknownPoint(getText().toString(), null,
				null);
	}

	public final boolean isPointUnknown() {
		// True when no point is set or the point is only a placeholder, using the overridable
		// isStationAcceptable test.
		return isStationAcceptable(this.point);
	}

	protected boolean isStationAcceptable(fiPoint point) {
		return point == null
				|| point instanceof fiUnknownPoint;
	}

	public final void setPoint(fiPoint point) {
		if (point == null)
			throw new InvalidParameterException("point is mandatory");
		// A current-location point is shown as a location badge span instead of its name;
		// afterTextChanged strips such spans as soon as the user edits.
		final CharSequence text = point.isCurrentLocation() ? LocationBadgeSpan
				.createLocationBadge(getContext()) : point.getName();
		applyText(text, isStationAcceptable(point));
		// The point is stored after applyText and before onTextUpdated, which reads it to decide
		// select-all-on-focus.
		this.point = point;
		onTextUpdated(text);
	}

	public final void clearText() {
		setText("", false);
	}

	public final CharSequence getText() {
		CharSequence result = text;
		// Null text becomes an empty string on the first read.
		if (result == null)
			text = result = "";
		return result;
	}

	public final void setText(CharSequence text, boolean selectAll) {
		applyText(text, selectAll);
		// Text set directly discards any chosen point.
		this.point = null;
		onTextUpdated(text);
	}

	private void applyText(CharSequence text, boolean selectAll) {
		if (isBound()) {
			// With selectAll the cursor ends up at the end of the text, otherwise at the start;
			// for example, "Main St" gives the selection (7,7).
			final int selection = selectAll ? text.length() : 0;
			textField.setSelection(0, 0);
			// The watcher and adapter are detached while the text is replaced, so this change
			// neither clears the point in afterTextChanged nor starts filtering suggestions.
			textField.removeTextChangedListener(this);
			textField.setAdapter(null);
			textField.setText(text);
			textField.setAdapter(adapter);
			textField.addTextChangedListener(this);
			textField.setSelection(selection, selection);
		}
		this.text = text;
	}

	public final void selectAllText() {
		if (isBound())
			textField.setSelection(0, text.length());
	}

	public void onTextUpdated(CharSequence text) {
		if (isBound()) {
			updateButtons(getState(), text);
			// Any text update ends locating. Select-on-focus is turned on only when a real point
			// is chosen, so refocusing lets the user overwrite it in one go.
			textField.setSelectAllOnFocus(!isStationAcceptable(point));
		}
		stopLocating();
	}

	public final void onPointChosen() {
		// Rows with an IME action send action 2 after a choice; every row then reports its state
		// to the parent.
		if (showImeAction) {
			sendMenuAction(2);
		}
		notifyParent();
	}

	@Override
	public final View getFocusView() {
		return textField;
	}

	@Override
	protected final void onStateChanged(int newState) {
		super.onStateChanged(newState);

		// Entering focus cancels locating. The listener hears only the first focus of this row,
		// because wasFocused is never reset.
		if (newState == STATE_FOCUSSED) {
			stopLocating();
			sendMenuAction(3);
			if (!wasFocused && listener != null)
				listener.onStateChanged(rowType);
			wasFocused = true;
		}
		// Views are restyled only while bound and while the field is visible.
		if (isBound() && textField.getVisibility() == View.VISIBLE)
			applyState(newState);
	}

	private void applyState(int state) {
		updateButtons(state, getText());
		View view = getView();
		int ph = view.getPaddingLeft(), pt = view.getPaddingTop(), pr = view
				.getPaddingRight(), pb = view.getPaddingBottom();
		view.setBackgroundResource(state != STATE_INACTIVE ? R.drawable.apptheme_textfield_activated_holo_light
				: R.drawable.apptheme_textfield_default_holo_light);
		// changing the background resets the padding
		view.setPadding(ph, pt, pr, pb);

		// Reaching the focussed state also requests input focus and shows the soft keyboard.
		if (state == STATE_FOCUSSED) {
			textField.requestFocus();
			DialogUtils.showKeyboard(getContext(), textField);
		}
	}

	private void updateButtons(int state, CharSequence text) {
		boolean locating = hasLocationFinder();
		// At most one control is visible: the locating indicator while locating; otherwise the
		// clear button when focussed with text, else the locate button if the layout has one. For
		// example, focussed with "ab" and not locating shows only the clear button.
		boolean clear = !locating && text.length() > 0
				&& state == STATE_FOCUSSED;
		clearButton.setVisibility(clear ? View.VISIBLE : View.GONE);
		if (locateButton != null)
			locateButton.setVisibility(!clear && !locating ? View.VISIBLE
					: View.GONE);
		locatingIndicator.setVisibility(locating ? View.VISIBLE : View.GONE);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// The search key sends action 1 and consumes the event; any other editor action sends
		// action 3 and returns false, so default handling still runs.
		switch (actionId) {
			case EditorInfo.IME_ACTION_SEARCH:
				sendMenuAction(1);
				return true;
			default:
				sendMenuAction(3);
				return false;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
								  int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Location badge spans are deleted together with their text on any edit, so the field then
		// holds only typed text and the point is cleared.
		for (LocationBadgeSpan span : s.getSpans(0, s.length(),
				LocationBadgeSpan.class)) {
			s.replace(s.getSpanStart(span), s.getSpanEnd(span), "");
			s.removeSpan(span);
		}
		text = s;
		this.point = null;
		onTextUpdated(s);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		Object item = parent.getAdapter().getItem(position);
		// Only cursor items are handled; the adapter maps the row to a point with toPoint.
		if (item instanceof Cursor) {
			setPoint(adapter.toPoint((Cursor) item));
			onPointChosen();
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Gaining focus on a visible field makes the row focussed; losing focus changes nothing
		// here.
		if (hasFocus && textField.getVisibility() == View.VISIBLE)
			setState(STATE_FOCUSSED);
	}

	@Override
	public void onClick(View v) {
		if (v == locatingIndicator) {
			stopLocating();
		} else if (locateButton != null && v == locateButton) {
			// Request code 5555; locating starts only if requestLocationPermission returns true.
			// Rows with an IME action drop to enabled, others push their state to the parent
			// first.
			if (PermissionUtils2.requestLocationPermission(activity, 5555)) {
				if (showImeAction)
					setState(STATE_ENABLED);
				else
					notifyParent();
				startLocating();
			}
		} else if (v == clearButton) {
			// Clearing empties the text, drops the point and keeps the row focussed with the
			// keyboard open.
			setText("", false);
			setState(STATE_FOCUSSED);
			DialogUtils.showKeyboard(getContext(), textField);
		}
	}

	public final void setListener(SearchRowListener listener) {
		this.listener = listener;
	}

	public final void setActivity(TabbedFragment activity) {
		this.activity = activity;
	}
}
