package app.storage;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import de.rendavia.mticket.model.catalog.LayoutField;
import de.rendavia.mticket.view.LayoutFieldView;

/**
 * Base for fields edited in a dialog. The dialog is created lazily and kept until resetDialog()
 * clears it.
 */
public abstract class DialogField extends FormField implements DialogInterface.OnClickListener {

    /**
     * The tag for logging.
     */
    private static String tag = DialogField.class.getSimpleName();

    /**
     * Button code that confirms the dialog and moves the focus to the next field.
     */
    private static final int BUTTON_NEXT = -5;

    /**
     * The dialog for the {@link DialogField}.
     */
    private Dialog dialog;

    /**
     * A boolean flag to indicate whether the dialog has already been properly
     * initialized.
     */
    private boolean initialized = false;

    public DialogField(LayoutFieldView layoutFieldView, byte ignored) {
        super(layoutFieldView, true);
    }

    public DialogField(LayoutFieldView layoutFieldView) {
        this(layoutFieldView, (byte) 0);
    }

    /**
     * Creates the view for the field using the passed {@link LayoutInflater}.
     *
     * @param inflater The {@link LayoutInflater} to inflate the layout with.
     * @return The newly created view for the field.
     */
    @Override
    protected FieldViewHolder createView(LayoutInflater inflater, LayoutField field) {
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.tickeos_layoutfield_default, getFieldView(), false);
        TextFieldHolder holder = new TextFieldHolder(layout);
        holder.setSubtitle(field.getLabel());

        return holder;
    }

    /**
     * Returns the current dialog for the field. If there is no current dialog,
     * there will be created one.
     *
     * @return The dialog for the field.
     */
    public Dialog getDialog() {
        if (dialog == null) {
            dialog = createDialog();
        }

        return dialog;
    }

    /**
     * Resets the reference to the dialog.
     */
    public final void resetDialog() {
        dialog = null;
        initialized = false;
    }

    /**
     * Shows the field dialog and initializes it if necessary.
     */
    public void showDialog() {
        Dialog dialog = getDialog();

        if (dialog != null) {
            dialog.show();

            TextView errorView = (TextView) dialog.findViewById(R.id.dialog_error);
            if (errorView != null) {
                errorView.setVisibility(View.GONE);
            }

            // The button listeners are replaced only once, after show(), because the AlertDialog
            // buttons exist only then. Replacing them stops the default auto-dismiss, so onClick
            // decides whether the dialog closes.
            if (!initialized) {
                initialized = true;

                Button positiveButton = (Button) dialog.findViewById(android.R.id.button1);
                if (positiveButton != null) {
                    // The listener is given the dialog field, which getDialog() assigned just
                    // above.
                    positiveButton.setOnClickListener(new DialogButtonClickListener(this.dialog, this, AlertDialog.BUTTON_POSITIVE));
                }

                Button negativeButton = (Button) dialog.findViewById(android.R.id.button2);
                if (negativeButton != null) {
                    negativeButton.setOnClickListener(new DialogButtonClickListener(this.dialog, this, AlertDialog.BUTTON_NEGATIVE));
                }
            }
        } else {
            LogUtils.logErrorMessage(tag, "showDialog: dialog == null");
        }

    }

    /**
     * Handles a click on a dialog button.
     *
     * @param dialogInterface The {@link DialogInterface} of the dialog.
     * @param which           The button id which has been clicked.
     * @see DialogInterface.OnClickListener#onClick(android.content.DialogInterface,
     * int)
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // Positive and next store the formatted date first, so the error check below sees the new
        // value.
        if (which == Dialog.BUTTON_POSITIVE || which == BUTTON_NEXT) {
            setValue(getFormattedDate());
        }

        // Positive closes only when no validation error remains. Negative, neutral and next always
        // close.
        if (!hasAnyError() || which == Dialog.BUTTON_NEGATIVE || which == Dialog.BUTTON_NEUTRAL || which == BUTTON_NEXT) {
            dialogInterface.dismiss();

            // move the focus on to the next field
            if (which == BUTTON_NEXT) {
                focusNext();
            }
        }
    }

    /**
     * Shows the field dialog for the passed view.
     *
     * @param holder  The view of the field.
     */
    @Override
    protected void bindData(FieldViewHolder holder) {
        // Binding the data opens the dialog right away.
        showDialog();
    }

    /**
     * Retrieves the formatted date of the {@link DialogField} to be set by the
     * {@link DialogField} as the value.
     *
     * @return The formatted date.
     */
    public abstract String getFormattedDate();

    /**
     * Creates the dialog.
     *
     * @return The created view suitable for the dialog.
     */
    public abstract Dialog createDialog();

}
