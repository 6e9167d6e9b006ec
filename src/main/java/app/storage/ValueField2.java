/*
 * A text field whose displayed text and default value both come from the model's "value" entry
 * instead of "default".
 */
package app.storage;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonPrimitive;
import de.rendavia.mticket.model.catalog.LayoutField;
import de.rendavia.mticket.view.LayoutFieldView;

@SuppressWarnings("ALL")
public class ValueField2 extends TextField2
{

  public ValueField2(LayoutFieldView view)
  {
    super(view);
  }

  @Override
  protected final void applyText(FieldViewHolder holder, LayoutField model)
  {
    if (model.getContent().has("value"))
    {
      JsonElement value = model.getContent().get("value");
      // A JSON null value leaves the holder and hasText unchanged.
      if (value != null && !value.isJsonNull())
      {
        holder.setValue(value.getAsString());
        hasText = true;
      }
    }
  }

  @Override
  protected final JsonElement getDefaultValue()
  {
    JsonElement defaultValue = null;

    // Unlike FormField.getDefaultValue, this returns a JSON null "value" as JsonNull rather than
    // Java null. For example, {"value": 5} yields the primitive 5, which setValueFromJson stores
    // as "5".
    if (getFieldModel().getContent().has("value"))
    {
      defaultValue = getFieldModel().getContent().get("value");
    }
    else
    {
      String defaultText = getDefaultText();
      defaultValue = defaultText == null ? JsonNull.INSTANCE : new JsonPrimitive(defaultText);
    }

    return defaultValue;
  }
}
