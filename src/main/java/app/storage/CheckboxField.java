/*
 * A form field drawn as a checkbox whose value is the text "true" or "false". createView inflates
 * the holder and takes the starting value from the model's "checked" entry. A click toggles the
 * value through setValue, so validators can reject the change, and bindView with viewType 1 copies
 * the stored value onto the box. populate writes the box's current state into the request JSON,
 * not the stored value.
 */
package app.storage;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import de.rendavia.mticket.model.catalog.LayoutField;
import de.rendavia.mticket.view.LayoutFieldView;

@SuppressWarnings("ALL")
public class CheckboxField extends FormField
{
  /**
   * Has no initializer because createView assigns it while the FormField constructor runs; an
   * initializer would run after that and reset it to null.
   */
  private CheckBoxFieldHolder checkbox;

  @Override
  protected FieldViewHolder createView(LayoutInflater inflater, LayoutField model)
  {
    return createCheckbox(inflater, model);
  }

  @Override
  public final void loadValue()
  {
  }

  @Override
  public final boolean isFocusable()
  {
    return false;
  }

  @Override
  public final boolean isEmpty(boolean includePending)
  {
    // With includePending the field never counts as empty. Otherwise it is empty unless the stored
    // value is "true", so both null and "false" count as empty.
    return includePending ? false : !Boolean.valueOf(getEffectiveValue(includePending));
  }

  @Override
  public final FieldViewHolder getViewHolder()
  {
    return checkbox;
  }

  public CheckboxField(LayoutFieldView view)
  {
    super(view);

    // The guard stops a second NegationValidator from being added when the validator list already
    // holds one.
    if (isRequired() && getValidators().indexOfClass(NegationValidator.class) < 0)
    {
      String message = getContext().getString(StringResources.validator_checkbox);
      getValidators().add(new NegationValidator(this, message));
    }
  }

  protected CheckBoxFieldHolder createCheckbox(LayoutInflater inflater, LayoutField model)
  {
    LinearLayout checkboxLayout = (LinearLayout) inflater.inflate(R.layout.tickeos_layoutfield_checkbox, getFieldView(), false);
    checkbox = new CheckBoxFieldHolder(checkboxLayout, this);
    checkbox.setSubtitle(model.getLabel());
    // Runs inside the FormField constructor before the base viewHolder is stored. hideError skips
    // the null holder, and the overrides of bindView and getViewHolder reach the box through the
    // checkbox field instead.
    applyCheckedState();
    return checkbox;
  }

  protected void applyCheckedState()
  {
    if (getFieldModel().getContent().has("checked"))
    {
      boolean value = getFieldModel().getContent().get("checked").getAsBoolean();
      setValue(String.valueOf(value));
    }
  }

  @Override
  public final void populate(JsonObject validator, boolean addSavedFieldsOnly, final boolean manuallyEdited)
  {
    this.putJsonValue(validator, String.valueOf(checkbox.isChecked()));
  }

  @Override
  protected void bindData(FieldViewHolder holder)
  {
    clearError();
    // Toggles the box: a checked box asks for "false" and an unchecked one for "true". If
    // validation rejects the pending value, the box keeps its state and onValueChanged receives
    // the message.
    setValue(String.valueOf(!checkbox.isChecked()));
  }

  public final CheckBoxFieldHolder getCheckbox()
  {
    return checkbox;
  }

  @Override
  public final void clearError()
  {
    super.clearError();

    // Also resets the subtitle to the theme's primary text colour.
    checkbox.setVisibility(View.GONE);
    checkbox.setSubtitleColor(ViewUtils.getThemeColor(getContext(), android.R.attr.textColorPrimary));
  }

  @Override
  public final void setEnabledState(boolean enabled)
  {
    super.setEnabledState(enabled);

    // The FormField constructor calls setEnabledState before createView has built the checkbox, so
    // the null check is needed here.
    if (checkbox != null)
    {
      checkbox.setEnabledState(enabled);
    }
  }

  public final boolean isChecked()
  {
    return this.checkbox.isChecked();
  }

  @Override
  protected final void bindView(FieldViewHolder holder, String value, int viewType)
  {
    if (viewType == 1)
    {
      // A null or empty value leaves the box as it is. Boolean.parseBoolean ignores case, so
      // "TRUE" checks the box and any other text unchecks it.
      if (value != null && value.length() > 0)
      {
        checkbox.setChecked(Boolean.parseBoolean(value));
      }
    }
    else if (viewType == 2)
    {
      // viewType 0 is ignored, so the colour refresh the base bindView performs does not happen
      // here.
      holder.setVisibility(View.VISIBLE);
      holder.setMessage(value);
    }
  }
}
