/*
 * Lists one group of settings rows and a tappable app-info line. onCreateView reads the ARG_GROUPS
 * title and fetches either the main rows or that group's rows from SettingsManager. setGroups
 * registers this fragment as an observer on each row's item, so that edits refresh the adapter
 * through onAdjustmentChanged. The same items are also observed by SettingsManager, which persists
 * the new value. Each tap on the info line moves infoPage through four texts that buildAppInfo
 * assembles from app, manifest, build and server data. The adapter and views exist only between
 * onCreateView and onDestroyView.
 */
package de.allavan.uptrade.android.fahrinfo.activity.settings;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;

import app.storage.AdjustmentAdapter;
import app.storage.AdjustmentItem;
import app.storage.AdjustmentObserver;
import app.storage.AdjustmentRow;
import app.storage.AppConfigBase;
import app.storage.AppEnvironment;
import app.storage.AugsburgConfigVariant;
import app.storage.FiffiServer;
import app.storage.ListUtils3;
import app.storage.ResourceManager;
import app.storage.TabbedFragment;

import java.util.Collections;
import java.util.List;

public class SettingsFragment extends TabbedFragment implements View.OnClickListener, AdjustmentObserver {
    @SuppressWarnings("unused")
    private static final String TAG = SettingsFragment.class.getSimpleName();
    /**
     * Argument-key for the groupTitle of the Settings group which will be shown.
     */
    public static final String ARG_GROUPS = SettingsFragment.class.getName() + ".GROUPS";
    private ListView listView;
    private TextView appInfoView;
    /**
     * Index 0 to 3 of the text buildAppInfo shows; advanced by clicks on appInfoView.
     */
    private int infoPage = 0;
    private AdjustmentAdapter adapter;
    /**
     * Starts as an empty list and is replaced by setGroups; set to null in onDestroy.
     */
    private List<AdjustmentRow> groups = Collections.emptyList();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        String groupTitle = null;
        if (arguments != null) {
            groupTitle = arguments.getString(ARG_GROUPS);
        }
        // No arguments or no ARG_GROUPS entry means the main group is shown; a given title selects
        // rows from getGroupItems, which returns an empty list for an unknown title.
        if (groupTitle == null) {
            // Display main group
            setGroups(SettingsManager.getInstance().getMainItems(getActivity(), this));
        } else {
            // Display specific group:
            setGroups(SettingsManager.getInstance().getGroupItems(getContext(), this, groupTitle));
        }
        // Groups and observers are already set when this returns null without building a view.
        if (isFinished()) {
            return null;
        }
        final View view = inflater.inflate(R.layout.fragment_settings, container, false);
        listView = (ListView) view.findViewById(R.id.list_adjustments);
        appInfoView = (TextView) view.findViewById(R.id.tv_appinfo);

        // The adapter is created after setGroups, so on first creation setGroups finds no adapter
        // and skips the invalidation.
        adapter = new AdjustmentAdapter(getActivity(), groups);
        listView.setAdapter(adapter);

        appInfoView.setOnClickListener(this);
        appInfoView.setText(buildAppInfo());
        return view;
    }

    @Override
    public void onDestroyView() {
        // With adapter null, setGroups and onAdjustmentChanged skip notifications until a new view
        // is created.
        listView = null;
        adapter = null;

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        groups = null;
    }

    @Override
    public final CharSequence getDefaultTitle() {
        return getString(R.string.title_fragment_settings);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_appinfo:
                // Rotate between different info texts
                infoPage = (infoPage + 1) % 4;
                appInfoView.setText(buildAppInfo());
                break;
            default:
                // Do nothing
        }
    }

    /**
     * Rows whose getItem() is null get no observer; they cannot report changes.
     */
    private void setGroups(List<AdjustmentRow> list) {
        // setting AdjustmentObservers for updates
        groups = ListUtils3.copyList(list);
        for (AdjustmentRow s : groups) {
            AdjustmentItem item = s.getItem();
            if (item != null) {
                item.registerObserver(this);
            }
        }
        // the adapter only exists while the view exists:
        if (adapter != null) {
            adapter.notifyDataSetInvalidated();
        }
    }

    @Override
    public final void onAdjustmentChanged(AdjustmentItem item) {
        // Redraws the rows so they show the new value; ignored while no view exists.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Strips the 15-character suffix ".svhost.example"; for example "api.svhost.example" (18
     * characters) becomes "api". Any other host is returned unchanged.
     */
    private static String shortHost(String host) {
        return host.endsWith(".svhost.example") ? host.substring(0, host.length() - 15) : host;
    }

    private static String getServerHosts() {
        StringBuilder builder = new StringBuilder();
        boolean firstAppended = true;
        for (String url : AppConfigBase.HOSTS) {
            if (url == null) {
                url = "null";
            } else {
                Uri uri = Uri.parse(url);
                url = uri.getHost();
                if (url == null) {
                    url = uri.toString();
                }
            }
            if (!firstAppended) {
                builder.append(", ");
            }
            firstAppended = false;
            builder.append(shortHost(url));
        }
        return builder.toString();
    }

    // Prepare different APP-information-texts which will be rotated on clicking the infoText
    private CharSequence buildAppInfo() {
        CharSequence info;
        switch (infoPage) {
            case 0:
                String appName = getString(R.string.app_name_inapp);
                info = appName + " " + AppEnvironment.getAppVersion();
                break;
            case 1:
                // API-manifest
                info = "Manifest " + ResourceManager.getInstance().getManifestVersion() + " - " + getServerHosts();
                break;
            case 2:
                // Build details
                info = "Build " + getString(R.string.fahrinfo_revision) + " - " + getString(R.string.fahrinfo_build_date);
                break;
            case 3:
                // API-URL and first characters of buildId
                FiffiServer server = AppEnvironment.getInstance().getSession().getFirstServer();
                // No server or no ping URL prints "null".
                String url = server == null ? null : server.getPingUrl();
                if (url == null) {
                    url = "null";
                } else {
                    Uri uri = Uri.parse(url);
                    String host = uri.getHost();
                    if (host != null) {
                        url = host;
                    }
                    // shortHost also runs on the full URL when no host was parsed, which leaves it
                    // unchanged unless it ends with the suffix.
                    url = shortHost(url);
                }
                String buildId = AugsburgConfigVariant.buildId;
                if (buildId == null) {
                    buildId = "null";
                } else {
                    int len = buildId.length();
                    // A 20-character build id keeps only its first 15 characters.
                    if (len > 15) {
                        buildId = buildId.substring(0, 15);
                    }
                }
                info = url + " - " + buildId;
                break;
            // Reached only if infoPage is outside 0 to 3. The reset makes the recursive call land
            // in case 0, so it recurses only once.
            default:
                // Reset infoPage and start rotation again
                infoPage = 0;
                info = buildAppInfo();
        }
        return info;
    }
}
