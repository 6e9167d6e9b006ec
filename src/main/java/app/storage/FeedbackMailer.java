/*
 * Opens an email chooser with a feedback message prefilled for the address held in
 * PreferenceStore. The body starts with blank lines for the user's text. It then has a footer in
 * parentheses with the app name, version, device maker and model, Android version and manifest
 * date. If a FeedbackException is raised, the user gets a toast instead.
 */
package app.storage;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.widget.Toast;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class FeedbackMailer {
    private static final String TAG = FeedbackMailer.class.getSimpleName();

    private FeedbackMailer() {
        // Don't create instances of this class
    }

    /**
     * Send a feedback mail from the application to the configured email address.
     *
     * @param context Context to use.
     */
    public static void sendFeedbackMail(final Context context) {
        try {
            final Resources resources = context.getResources();
            final AppEnvironment appEnvironment = AppEnvironment.getInstance();
            // Each piece carries its own leading space, so the pieces join directly into one
            // footer line.
            final String observed = "(" + resources.getString(R.string.General_feedback_message_observed) + ": ";
            final String application = context.getString(R.string.app_name_inapp);
            final String version = " " + appEnvironment.getAppVersion();
            final String phone = " " + resources.getString(R.string.General_feedback_message_on) + " " + appEnvironment.getManufacturer();
            final String model = " " + appEnvironment.getModel();
            final String android = " " + resources.getString(R.string.General_feedback_message_android) + " " + appEnvironment.getOsVersion();
            // The fixed pattern and German locale keep the manifest date format independent of
            // device settings.
            final SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.GERMAN);
            final String manifest = " " + resources.getString(R.string.General_feedback_message_manifest) + " "
                    + format.format(ResourceManager.getInstance().getManifestDate().getDatetime());

            final Intent feedbackIntent = new Intent(Intent.ACTION_SEND);
            // The stored value is cast to String, so a value of another type under this key would
            // throw.
            final String emailAddress = (String) PreferenceStore.getInstance().getValue(PreferenceStore.EMAIL_KEY);

            feedbackIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{
                    emailAddress
            });
            feedbackIntent.putExtra(Intent.EXTRA_SUBJECT,
                    resources.getString(R.string.General_feedback_subject_text));
            // Three leading newlines leave room for the user to type above the footer.
            feedbackIntent.putExtra(Intent.EXTRA_TEXT, "\n\n\n" + observed + application
                    + version + phone + model + android + manifest + ")");
            // The rfc822 MIME type steers the chooser toward apps that handle email messages.
            feedbackIntent.setType("message/rfc822");

            context.startActivity(Intent.createChooser(feedbackIntent,
                    resources.getString(R.string.btn_feedback)));
        } catch (FeedbackException exc) {
            LogUtil.warn(TAG, exc);
            Toast.makeText(context, R.string.PersonalTimetable_detail_forward_mail_toast,
                    Toast.LENGTH_SHORT).show();
        }
    }
}
