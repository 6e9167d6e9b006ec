/*
 * Checkbox field that shows a single lazily built AlertDialog titled with the field label.
 * Subclasses fill in the dialog through configureBuilder, and showAlertDialog displays it and
 * matches its error line to the field's error state.
 */
package app.storage;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import de.rendavia.mticket.view.LayoutFieldView;

public abstract class AlertDialogField extends CheckboxField implements DialogInterface.OnClickListener {

    private AlertDialog alertDialog;
    @SuppressWarnings({"UnusedDeclaration"})
    private static final String tag = AlertDialogField.class.getSimpleName();

    public AlertDialogField(final LayoutFieldView layoutFieldView) {
        super(layoutFieldView);
    }
    
    protected abstract void configureBuilder(final AlertDialog.Builder builder);
    
	private AlertDialog getAlertDialog() {
		// Built on the first call and reused, so configureBuilder runs once per field. It runs
		// after the title is set, so a subclass can replace the title. Touching outside the dialog
		// does not cancel it.
		if (alertDialog == null) {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());

			alertDialogBuilder.setTitle(getFieldModel().getLabel());
			configureBuilder(alertDialogBuilder);

			alertDialog = alertDialogBuilder.create();
			alertDialog.setCanceledOnTouchOutside(false);

		}
		return alertDialog;
	}

    /**
     * Does nothing here, so dialog buttons have no effect on the field unless a subclass overrides
     * this method.
     */
    @Override
    public void onClick(final DialogInterface dialogInterface, final int which) {
    }

	protected final void showAlertDialog() {
        AlertDialog dialog = getAlertDialog();

        dialog.show();

        // The error line is looked up only after show(), when the dialog's content view exists.
        // Layouts without dialog_error are skipped.
        TextView errorView = (TextView) getAlertDialog().findViewById(R.id.dialog_error);
        if (errorView != null) {
            if (hasAnyError()) {
                // While any error is present, the error line shows the text from getShownError().
                errorView.setText(getShownError());
                errorView.setVisibility(View.VISIBLE);
            } else {
                errorView.setVisibility(View.GONE);
            }
        }
	}

}
