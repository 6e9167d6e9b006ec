package app.storage;

import android.app.AlertDialog;
import android.content.Context;

import java.util.ArrayList;

public final class DialogBuilder {

    /**
     * Construct a choice dialog from a list of options. With more than one option the options
     * are shown as a list, a single option is shown as the positive button.
     *
     * @param context Context used to construct the dialog
     * @param options List of {@link DialogOption}s to show
     * @return the configured {@link AlertDialog.Builder}
     */
    public static AlertDialog.Builder buildChoiceDialog(Context context,
                                                        ArrayList<DialogOption> options) {
        // With no options, the builder is returned with nothing set.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        int optionsProvided = options.size();
        if (optionsProvided > 1) {
            CharSequence[] labels = new CharSequence[optionsProvided];
            for (int i = 0; i < optionsProvided; ++i) {
                labels[i] = options.get(i).label;
            }

            builder.setItems(labels, new ChoiceClickListener(options));
        } else if (optionsProvided == 1) {
            builder.setMessage(null);
            // The option itself is the button listener, so it receives the button id as which, not
            // a list index.
            builder.setPositiveButton(options.get(0).label, options.get(0));
        }

        return builder;
    }
}
