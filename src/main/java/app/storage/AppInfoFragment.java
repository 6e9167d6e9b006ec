/*
 * Builds a plain-text diagnostics report when the view is created and lets the user share it.
 * onCreateView collects app name and version, revision, build date, backend, platform, features,
 * server time offset, cart and manifest dates and locale details into one string. It shows the
 * string in a TextView and keeps it in versionText. The send button's onClick reads that stored
 * string, so the shared text matches the screen. Each private date helper returns a formatted
 * timestamp, or "-" when none is stored, followed by a fixed duration in parentheses.
 */
package app.storage;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.os.ConfigurationCompat;
import android.support.v4.os.LocaleListCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import de.rendavia.mticket.BaseTickeosFragment;
import de.rendavia.mticket.backend.Backend;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.resourceloader.FeatureRegistry;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Displays data about the app.
 */
public class AppInfoFragment extends BaseTickeosFragment implements View.OnClickListener
{
	private static final String TAG = AppInfoFragment.class.getSimpleName();

	private TextView versionView;
	private Button sendButton;
	/**
	 * Set at the end of onCreateView and read by onClick; the send button exists only after
	 * inflation, so the text is in place before it can be pressed.
	 */
	private String versionText;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_app_info, container, false);

		versionView = (TextView) view.findViewById(R.id.tickeos_app_info_version);
		sendButton = (Button) view.findViewById(R.id.btn_send);
		sendButton.setOnClickListener(this);

		Backend backend = BackendManager.getActiveBackend();
		StringBuilder builder = new StringBuilder()
				.append(AppInfo.getAppName(this.getActivity())).append(" ").append(AppInfo.getVersionName(this.getActivity())).append("\n")
				.append("Revision ").append(this.getActivity().getString(StringResources.tickeos_revision_mticket))
				.append(" - ").append(this.getActivity().getString(StringResources.tickeos_commithash_mticket)).append("\n");

		Date buildDate;
		try {
			DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
			buildDate = dateFormat.parse(this.getActivity().getString(StringResources.tickeos_build_date));
		}
		catch (ParseException e) {

			// Falling back to the epoch still lets the report be built when the resource does not
			// match "yyyy-MM-dd HH:mm"; the failure is only logged.
			buildDate = new Date(0);
			LogUtils.logErrorMessage(TAG, "onCreateView Date ParseException"+e.getMessage());
		}
		// Re-formats the parsed date in the device locale's medium date and short time style.
		DateFormat dateFormatBuild = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, Locale.getDefault());
		builder.append(dateFormatBuild.format(buildDate)).append("\n\n");

		builder.append(backend.getId()).append("\n")
			.append(backend.getBasePath()).append(" ").append(Backend.getApiVersion()).append("\n\n")
			.append(Backend.getPlatformName()).append(" ").append(Backend.getOsVersion()).append("\n")
			.append(Backend.getDeviceInfo()).append("\n");

		builder.append(FeatureRegistry.describeFeatures()).append("\n\n");

		// The absolute offset is split into days, then hours, minutes and seconds each taken
		// modulo the next larger unit. For example, -90061000 ms gives 1 d, 1 h, 1 min and 1 s,
		// shown as "-01d:01h:01m:01s". The fixed locale keeps digit formatting independent of the
		// device setting.
		long offset = SyncManager.getTimeOffset(this.getContext());
		long absOffset = Math.abs(offset);
		String time = String.format(Locale.GERMANY, "%02dd:%02dh:%02dm:%02ds",
				TimeUnit.MILLISECONDS.toDays(absOffset),
				TimeUnit.MILLISECONDS.toHours(absOffset) % TimeUnit.DAYS.toHours(1),
				TimeUnit.MILLISECONDS.toMinutes(absOffset) % TimeUnit.HOURS.toMinutes(1),
				TimeUnit.MILLISECONDS.toSeconds(absOffset) % TimeUnit.MINUTES.toSeconds(1));
		// The sign comes from the original offset: positive values get "+", while zero and
		// negative values get "-".
		builder.append("ServerTimeOffset: ").append(offset>0?"+"+time:"-"+time).append("\n\n");

		builder.append("CartLastChangeDate: ").append(getCartLastChangeDate()).append("\n");

		builder.append("LastManifestSync: ").append(getManifestSyncDate()).append("\n");

		BackendManager.getActiveBackend();
		boolean has_subscriptions = Backend.hasSeasonTickets();
		builder.append((has_subscriptions?"":""))
				.append("\n\n");

		builder.append("Locales in Preferences: ").append(LocaleListCompat.getDefault().toLanguageTags()).append("\n");
		builder.append("Locales in Configuration: ").append(ConfigurationCompat.getLocales(this.getResources().getConfiguration()).toLanguageTags()).append("\n");
		// The configuration locale is reported as a full language tag where Locale.toLanguageTag
		// exists (API 21 and up), and as the bare language code on older versions.
		Locale locale = this.getResources().getConfiguration().locale;
		String defaultLocale;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) defaultLocale = locale.toLanguageTag();
		else defaultLocale = locale.getLanguage();
		builder.append("Default Locale: ").append(defaultLocale);

		this.versionText = builder.toString();
		versionView.setText(this.versionText);

		return view;
	}

	@Override
	public boolean isAuthenticationRequired()
	{
		return false;
	}

	/**
	 * Shares the stored report through a chooser; the "message/rfc822" type limits the offers to
	 * apps that handle mail messages.
	 */
	@Override
	public void onClick(View v)
	{
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_SUBJECT, AppInfo.getAppName(this.getActivity()) + " Version");
		intent.putExtra(Intent.EXTRA_TEXT, this.versionText);
		intent.setType("message/rfc822");
		startActivity(Intent.createChooser(intent, this.getString(StringResources.btn_send)));
	}

	/**
	 * A preference value of 0 means nothing is stored and yields "-", and any exception while
	 * reading or formatting is logged and also leaves "-". The suffix is formatted from the
	 * constant 86400000 ms, which is 24 whole hours with 0 remaining minutes, giving "24h:00m".
	 */
	private String getCartLastChangeDate()
	{
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
		String dateString="-";
		try {

			long milliSeconds= AppPrefs.getLong(this.getContext(), MobileShopPrefKey.CART_LAST_CHANGE_DATE, 0L);
			if(milliSeconds>0) {
				Date date = new Date(milliSeconds);
				dateString = dateFormat.format(date);
			}
		}
		catch (Exception e) {
			LogUtils.logErrorMessage(TAG, "onCreateView Date ParseException"+e.getMessage());
		}

		BackendManager.getActiveBackend();
		Backend.getDayMillis();
		long cartTimeout=86400000L;

		cartTimeout = Math.abs(cartTimeout);
		String time = String.format(Locale.GERMANY, "%02dh:%02dm",
				TimeUnit.MILLISECONDS.toHours(cartTimeout),
				TimeUnit.MILLISECONDS.toMinutes(cartTimeout) -
						TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(cartTimeout)));

		return dateString+" ("+time+")";
	}

	/**
	 * Adds the gap between wall-clock time and SystemClock.uptimeMillis to the stored value,
	 * turning a reading on the uptime clock into calendar time; values of 0 or less show "-". The
	 * suffix uses 1200000 ms the same way: 0 hours and 20 minutes, "00h:20m".
	 */
	private String getManifestSyncDate()
	{
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
		String dateString="-";
		try {

			long milliSeconds= SyncManager.getLastManifestSync(this.getContext());
			if(milliSeconds>0) {
				Date date = new Date(milliSeconds+System.currentTimeMillis()-SystemClock.uptimeMillis());
				dateString = dateFormat.format(date);
			}
		}
		catch (Exception e) {
			LogUtils.logErrorMessage(TAG, "onCreateView Date ParseException"+e.getMessage());
		}

		long cartTimeout= 1200000L;

		cartTimeout = Math.abs(cartTimeout);
		String time = String.format(Locale.GERMANY, "%02dh:%02dm",
				TimeUnit.MILLISECONDS.toHours(cartTimeout),
				TimeUnit.MILLISECONDS.toMinutes(cartTimeout) -
						TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(cartTimeout)));

		return dateString+" ("+time+")";
	}
}
