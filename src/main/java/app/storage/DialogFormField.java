package app.storage;

import android.app.AlertDialog;
import android.app.Dialog;

@SuppressWarnings("ALL")
public abstract class DialogFormField extends DialogField
{

  public DialogFormField(de.rendavia.mticket.view.LayoutFieldView view)
  {
    super(view);
  }

  /**
   * The title is set before buildDialog, so subclasses may replace it. Touching outside does not
   * cancel the dialog.
   */
  @Override
  public final Dialog createDialog()
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
    builder.setTitle(getFieldModel().getLabel());

    buildDialog(builder);
    Dialog dialog = builder.create();
    dialog.setCanceledOnTouchOutside(false);
    return dialog;
  }

  /**
   * Lets subclasses configure the <code>AlertDialog</code> shown after clicking the field. The title has already been
   * set from the field's label.
   * 
   * @see DialogFormField#createDialog()
   */
  public abstract AlertDialog.Builder buildDialog(AlertDialog.Builder builder);
}
