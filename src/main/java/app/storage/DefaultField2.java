/*
 * A text field that inflates the default layout-field view and fills it using TextField2's
 * graphic, text and visibility steps.
 */
package app.storage;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import de.rendavia.mticket.model.catalog.LayoutField;
import de.rendavia.mticket.view.LayoutFieldView;

@SuppressWarnings("ALL")
public class DefaultField2 extends TextField2
{

  public DefaultField2(LayoutFieldView view)
  {
    super(view);
  }

  /**
   * Runs from the FormField constructor, so this class's own fields are not yet initialized when
   * it executes.
   */
  @Override
  protected final FieldViewHolder createView(LayoutInflater inflater, LayoutField model)
  {
    ViewGroup holder = (ViewGroup) inflater.inflate(R.layout.tickeos_layoutfield_default, getFieldView(), false);
    TextFieldHolder finalHolder = new TextFieldHolder(holder);

    applyGraphic(finalHolder, model);
    applyText(finalHolder, model);
    updateVisibility(finalHolder);
    return finalHolder;
  }
}
