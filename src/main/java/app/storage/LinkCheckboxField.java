/*
 * A checkbox field whose label is underlined along its full length; tapping the label opens the
 * page from the model's "url" entry, while the box behaves as in CheckboxField.
 */
package app.storage;

import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;

import de.rendavia.mticket.model.catalog.LayoutField;
import de.rendavia.mticket.view.LayoutFieldView;

@SuppressWarnings("ALL")
public final class LinkCheckboxField extends CheckboxField
{
  @Override
  protected final FieldViewHolder createView(LayoutInflater inflater, LayoutField model)
  {
    return createCheckbox(inflater, model);
  }

  public LinkCheckboxField(LayoutFieldView view)
  {
    super(view);
  }

  @Override
  protected final CheckBoxFieldHolder createCheckbox(LayoutInflater inflater, LayoutField model)
  {
    CheckBoxFieldHolder holder = super.createCheckbox(inflater, model);

    SpannableString text = new SpannableString(model.getLabel());
    text.setSpan(new UnderlineSpan(), 0, text.length(), 0);
    holder.setSubtitle(text);
    // Only the subtitle view gets the URL listener.
    holder.getSubtitleView().setOnClickListener(new UrlClickListener(this, model));

    return holder;
  }
}
