/*
 * Click listener that opens a web fragment for the model's "url" entry, replacing the current
 * fragment through the host activity's navigator.
 */
package app.storage;

import android.view.View;

import de.rendavia.mticket.TickeosActivity;
import de.rendavia.mticket.model.catalog.LayoutField;

final class UrlClickListener implements View.OnClickListener
{
  private LinkCheckboxField field;
	private LayoutField fieldModel;

  UrlClickListener(LinkCheckboxField field, LayoutField fieldModel)
  {
    this.field = field;
	this.fieldModel = fieldModel;
  }

  @Override
  public final void onClick(View v)
  {
    // Read at click time. The content must hold a "url" entry, because a missing entry makes get
    // return null.
    String url = fieldModel.getContent().get("url").getAsString();
    UrlWebFragment wf = new UrlWebFragment(url);

    // When the context is not a TickeosActivity, the click does nothing.
    if (field.getContext() instanceof TickeosActivity)
    {
      ((TickeosActivity) field.getContext()).getFragmentNavigator().replaceFragment(wf, null, true, WebViewFragment.TAG);
    }
  }
}
