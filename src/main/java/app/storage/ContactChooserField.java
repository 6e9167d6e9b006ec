/*
 * A checkbox-style field that shows or hides the fields in its block whose field type is a
 * FieldTypeFactory: they are hidden while it is checked and shown while it is unchecked. If a
 * click leaves it unchecked and contacts permission is granted, a dialog opens. The dialog's
 * negative button opens the host's contact picker. The field adds nothing to request maps and is
 * valid only while unchecked.
 */
package app.storage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import de.rendavia.mticket.view.LayoutFieldView;

import java.util.ArrayList;
import java.util.Map;

@SuppressWarnings("ALL")
public class ContactChooserField extends AlertDialogField implements Validatable
{
  
  /**
   * Filled on the first setChildVisibility call and reused after that, so fields added to the
   * block later are not tracked.
   */
  private final ArrayList<LayoutFieldView> chosenFields = new ArrayList<LayoutFieldView>();
  private boolean initialized = false;

  public ContactChooserField(LayoutFieldView view)
  {
    super(view);
  }

  @Override
  protected final void applyCheckedState()
  {
    // Always starts checked, whatever the model's "checked" entry says.
    getCheckbox().setChecked(true);
  }

  @Override
  public final void bindData(FieldViewHolder holder)
  {
    super.bindData(holder);

    // Without contacts permission no dialog is shown at all.
    if (!isChecked())
    {
      if (PermissionUtils.hasContactsPermission(getContext()))
      {
        showAlertDialog();
      }
    }
  }

  @Override
  public final boolean isValid()
  {
    // The reverse of the checkbox state: the field is valid only while unchecked.
    return !isChecked();
  }

  @Override
  public final void refreshVisibility()
  {
    setChildVisibility(isChecked());
  }

  @Override
  public final void setValue(String value)
  {
    // value must not be null, because equals is called on it. For example, "true" hides the
    // dependent fields, "{}" is stored as "true", and any other text, such as a JSON object with
    // entries, is stored as "false" and shows them.
    if (value.equals("true") || value.equals("false"))
    {
      super.setValue(value);
      setChildVisibility(Boolean.parseBoolean(value));
    }
    else if (value.equals("{}"))
    {
      super.setValue("true");
      setChildVisibility(true);
    }
    else
    {
      super.setValue("false");
      setChildVisibility(false);
    }
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    switch (which)
    {
    // The negative button dismisses the dialog and opens the contact picker. Every button, this
    // one included, then reaches super.onClick.
    case DialogInterface.BUTTON_NEGATIVE:
      // Clicked on "Pick from address book"
      dialog.dismiss();
      getActivityHost().showContactPicker();
      break;
    default:
      break;
    }

    super.onClick(dialog, which);
  }

  @Override
  public final void configureBuilder(AlertDialog.Builder builder)
  {
    // Both buttons call back into onClick above, which tells them apart by the which argument.
    builder.setTitle(null);
    builder.setMessage(getContext().getResources().getString(StringResources.contact_chooser_title));
    builder
        .setPositiveButton(StringResources.contact_chosser_insert_manually, this);
    builder.setNegativeButton(StringResources.contact_chooser_address_book,
        this);
  }

  /**
   * Adds no entry, so this field never appears in request maps.
   */
  @Override
  public final void addToRequest(Map<String, String> values,
      boolean savedFieldsOnly)
  {
  }

  private void setChildVisibility(boolean value)
  {
    // true (checked) hides the dependent fields and false shows them.
    int visibility = value ? View.GONE : View.VISIBLE;

    // Later calls touch only the cached views, so the block is scanned just once.
    if (initialized)
    {
      for (LayoutFieldView view : chosenFields)
      {
        view.setVisibility(visibility);
        // Clearing each field's error means a hidden field does not keep an old error.
        view.getViewType().clearError();
      }
    }
    else
    {
      initialized = true;
      for (LayoutFieldView view : getFieldView().getBlock().getFields())
      {
        if (view.getFieldType() instanceof FieldTypeFactory)
        {
          view.setVisibility(visibility);
          view.getViewType().clearError();
          chosenFields.add(view);
        }
        else
        {
          new StringBuilder("setChildVisibility: viewType=").append(view.getViewType());
        }
      }
    }
  }
}
