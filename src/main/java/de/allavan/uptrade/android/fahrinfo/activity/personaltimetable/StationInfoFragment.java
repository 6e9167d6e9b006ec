/*
 * Shows details for one station point handed in through the fragment arguments. A header holds the
 * station's distinct line icons and its platform-marking and bike-and-ride notes, and a list of
 * actions follows it. onCreate reads the point and finishes the fragment when none is present,
 * which makes onCreateView return no view. Clicking the surrounding action starts a map presenter
 * showing the point.
 */
package de.allavan.uptrade.android.fahrinfo.activity.personaltimetable;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.storage.FragmentTabHelper;
import app.storage.LineIcon;
import app.storage.LineIconRenderer;
import app.storage.MapsServices;
import app.storage.TabbedFragment;

import de.allavan.uptrade.android.fahrinfo.activity.surrounding.SurroundingSettings;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.items.PointMapItem;
import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.allavan.uptrade.android.fahrinfo.foundation.fiLine;
import de.allavan.uptrade.android.fahrinfo.foundation.fiSQLiteStationPoint;
import de.allavan.uptrade.android.fahrinfo.foundation.fiStationMap;
import de.allavan.uptrade.android.fahrinfo.foundation.fiStationPoint;
import de.allavan.uptrade.android.fahrinfo.view.MultiDrawableLineView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class StationInfoFragment
        extends TabbedFragment
        implements AdapterView.OnItemClickListener {
    /**
     * Key under which onSaveInstanceState stores the point id.
     */
    private static final String BUNDLE_ID = "bundledPointId";
    /**
     * Argument key for the parcelled station point.
     */
    private static final String BUNDLED_POINT = "bundledPoint";
    /**
     * Read from the arguments in onCreate; it stays null only when the fragment has been finished.
     */
    private fiSQLiteStationPoint point;

    /**
     * The framework needs an empty constructor to recreate the fragment, and the arguments set
     * earlier are restored with it.
     */
    public StationInfoFragment() {
    }

    /**
     * The point travels in the arguments rather than a field, so it survives recreation through
     * the empty constructor.
     */
    public StationInfoFragment(fiStationPoint point) {
        Bundle arg = new Bundle();
        arg.putParcelable(BUNDLED_POINT, point);
        setArguments(arg);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle arguments = getArguments();
        if (arguments != null) {
            point = arguments.getParcelable(BUNDLED_POINT);
        }
        // Missing arguments and a missing parcelled point both end here.
        if (point == null) {
			finish();
		}
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
		// Matches the finish() call in onCreate, so no view is built for a fragment without a
		// point.
		if (isFinished()) {
			return null;
		}
        View result = inflater.inflate(R.layout.fragment_station_info, container, false);
        ListView listView = (ListView) result.findViewById(R.id.personaltimetable_information_listview);

        setTabTitle(point.getName());

        View header = inflater.inflate(R.layout.header_station_info, listView, false);
        // init header
        TextView linesLabel = (TextView) header.findViewById(R.id.tv_group_lines);
        // A fixed German locale makes the upper-casing independent of the device locale.
        linesLabel.setText(getString(R.string.PersonalTimetable_information_label_lines).toUpperCase(Locale.GERMAN));
        MultiDrawableLineView linesView = (MultiDrawableLineView) header.findViewById(R.id.multi_lineicons);
        TextView h19eView = (TextView) header.findViewById(R.id.tv_h19e);
        TextView bikeAndRideView = (TextView) header.findViewById(R.id.tv_bandr);
        StationInfoAdapter adapter;
        {
            fiSQLiteStationPoint fiSSP = point;
            FragmentActivity ctx = getActivity();

            // Line icon rendering
            {
                LineIconRenderer renderer = new LineIconRenderer(ctx);
                renderer.setLine(null);
                ArrayList<Drawable> iconList = new ArrayList<Drawable>();
                List<fiLine> lineList = fiSSP.getLines();

                // Used as a set: put returns null only for the first icon equal to a given key, so
                // each distinct icon is added once.
                ArrayMap<LineIcon, Boolean> uniqueIconsMap = new ArrayMap<LineIcon, Boolean>();

                for (int i = 0, len = lineList.size(); i < len; i++) {
                    fiLine line = lineList.get(i);
                    renderer.setLine(line);
                    // Default icons are skipped before the map is touched, because &&
                    // short-circuits. For example, lines rendering icons X, X and a default icon
                    // yield a single X.
                    LineIcon lineIcon = renderer.build();
                    // filter duplicates
                    if (!lineIcon.isDefault() && uniqueIconsMap.put(lineIcon, Boolean.TRUE) == null) {
                        iconList.add(lineIcon.getDrawable());
                    }
                }
				// The icons keep the order in which their first line appears in getLines.
				linesView.addDrawables(iconList);
            }

            // h19e marking
			if (fiSSP.hasPlatform()) {
				h19eView.setVisibility(View.VISIBLE);
				// With a platform, the marking decides between the accessible and the
				// not-accessible text.
				if (fiSSP.isPlatformMarked()) {
					h19eView.setText(R.string.PersonalTimetable_information_text_handicappedaccessible);
				} else {
					h19eView.setText(R.string.PersonalTimetable_information_text_nothandicappedaccessible);
				}
			} else {
				// Without a platform, the view is removed from the layout, not just made
				// invisible.
				h19eView.setVisibility(View.GONE);
			}
            // bike and ride
			if (fiSSP.getPlatform() >= 0) {
				// The platform number fills the format argument of the bike-and-ride text; for
				// platform 3, the argument is "3".
				bikeAndRideView.setText(String.format(getResources().getString(R.string.PersonalTimetable_information_text_bikeandride), Integer.toString(fiSSP.getPlatform())));
				bikeAndRideView.setVisibility(View.VISIBLE);
			} else {
				bikeAndRideView.setVisibility(View.GONE);
			}

            // Build station actions
            {
                FragmentActivity hostActivity = getActivity();
                List<StationRow> items = new ArrayList<>();
                String title = getString(R.string.stationinfo_title_actions)
                      .toUpperCase(Locale.GERMAN);
                // Row kinds used here are 0 for the title, 1 for the elevator and 2 for the
                // surrounding; onItemClick switches on the kind.
                items.add(new StationRow(title, 0, 0));
                Resources res = getActivity().getResources();
                if (fiSSP.isAccessible()) {
                    String name = res.getString(R.string.PersonalTimetable_information_label_elevator);
                    items.add(new StationRow(name, R.drawable.ic_elevator, 1));
                }

                if (fiSSP.hasGeoPosition()) {
                    String name = res.getString(R.string.PersonalTimetable_information_label_surrounding);
                    items.add(new StationRow(name, R.drawable.ic_tab_surrounding, 2));
                }

                // only the title row: show no actions at all
                if (items.size() == 1) {
                    items.clear();
                }
                adapter = new StationInfoAdapter(hostActivity, items);
            }

        }
        // The header is added before setAdapter, as older platform versions require.
        listView.addHeaderView(header);
        listView.setAdapter(adapter);
        // Clicks are resolved through each row view's tag rather than its position, so the
        // header's offset in the list does not affect them.
        listView.setOnItemClickListener(this);
        return result;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the id is saved; the point itself comes back from the fragment arguments, which the
        // framework keeps.
        outState.putString(BUNDLE_ID, point.getId());
    }

    @Override
    public void onItemClick(final AdapterView<?> parent,
                            final View view,
                            final int position,
                            final long id) {
        Object adapterdata = view.getTag();
        // Views whose tag is not a StationRow, such as the header, are ignored.
        if (adapterdata instanceof StationRow) {
            StationRow row = (StationRow) adapterdata;
            switch (row.kind) {
                case 2:
                    fiSQLiteStationPoint fiSSP = point;
                    // Fresh reset settings hold only this point's map item; the visibility flag 3
                    // is passed as is.
                    SurroundingSettings settings = new SurroundingSettings().reset();
                    settings.setVisibilityFlag(3);
                    settings.addMapItem(new PointMapItem(fiSSP));
                    // The presenter is started inside this fragment's tab through
                    // FragmentTabHelper.
                    MapsServices.createSettingsPresenter(settings).start(new FragmentTabHelper(this));
                    break;
                case 3:
                    final fiStationMap map = (fiStationMap) row.tag;
                    map.getFileName();
                    break;
                // Any other kind does nothing on click.
                default:
                    break;
            }
        }
    }
}
