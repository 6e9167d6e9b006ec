/*
 * Opens links and external apps from menu items for the ActionHandler interface and leaves its
 * other handler methods to subclasses. Failures are logged as warnings and not thrown.
 */
package app.storage;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public abstract class LinkOpener implements ActionHandler {

	private static final String TAG = LinkOpener.class.getSimpleName();

	private final Context context;

	public LinkOpener(Context context) {
		this.context = context;
	}

	@Override
	public final void openUrl(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// When no app can handle the browsable view intent, startActivity throws
		// ActivityNotFoundException, which is caught below.
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			LogUtil.warn(TAG, e);
		}
	}

	@Override
	public final void openApp(MenuItem2 item) {
		try {
			MenuAction content = item.getContent();
			String urlTemplate = content.getSchemaId();
			SchemaUriProvider provider = SchemaUriProvider.fromSettings(urlTemplate);
			provider.openOrPromptInstall(context);
		} catch (FeedbackException e) {
			LogUtil.warn(TAG, e);
		}
	}
}
