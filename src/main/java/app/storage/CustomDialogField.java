/*
 * Base class for form fields edited in an AlertDialog whose body comes from a DialogContent
 * returned by createContent. The first time buildDialog or getContent needs it, the body, an error
 * line and an optional description are inflated into one wrapper view, which later dialogs reuse.
 * showDialog copies the current value into the content, focuses it and posts a refresh. Validation
 * messages appear in the wrapper's error view and are also passed to the base handlers.
 */
package app.storage;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import android.app.AlertDialog;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.rendavia.mticket.view.LayoutFieldView;

@SuppressWarnings("ALL")
public abstract class CustomDialogField extends DialogFormField
{
  private ViewGroup wrapper;

  private TextView errorView;
  private TextView descView;
  /**
   * Package-private so that ContentRefreshTask can reach it. It stays null until getWrapperView
   * runs.
   */
  DialogContent contentHolder;

  public CustomDialogField(LayoutFieldView view)
  {
    super(view);
  }

  public final AlertDialog getAlertDialog()
  {
    return (AlertDialog) super.getDialog();
  }

  private View getWrapperView()
  {
    if (wrapper == null)
    {
      wrapper = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.custom_dialog_view_wrapper, getFieldView(), false);

      // Add content
      contentHolder = createContent();
      View contentView = contentHolder.getView();
      wrapper.addView(contentView);

      // Find error view
      errorView = (TextView) wrapper.findViewById(ViewIds2.dialog_error);

      // Add description
      String desc = getFieldView().getFieldModel().getDescription();
      // A blank or whitespace-only description leaves the description view as the layout defines
      // it.
      if (desc != null && desc.trim().length() > 0)
      {
        descView = (TextView) wrapper.findViewById(ViewIds2.dialog_desc);
        descView.setText(desc);
        descView.setVisibility(View.VISIBLE);
      }
    }
    return wrapper;
  }

  @Override
  public final AlertDialog.Builder buildDialog(AlertDialog.Builder builder)
  {
    // The positive and negative buttons both call back into this field's onClick.
    builder.setView(getWrapperView());
    builder.setPositiveButton(StringResources.dialog_set, this);
    builder.setNegativeButton(StringResources.dialog_cancel, this);

    return builder;
  }

  public abstract DialogContent createContent();

  public DialogContent getContent()
  {
    if (contentHolder == null)
    {
      getWrapperView();
    }
    return contentHolder;
  }

  @Override
  public final void showDialog()
  {
    super.showDialog();

    // After the value is copied, focus moves to the content view. A Handler on the current thread
    // then posts ContentRefreshTask with no delay, so the refresh runs after this method has
    // returned.
    if (getValue() != null && !getValue().equals(getDefaultValue()))
    {
      // contentHolder is used here without a null check, so the wrapper must already exist;
      // buildDialog builds it.
      contentHolder.setText(getValue());
    }

    // Put focus right on the view
    ViewUtils.focusView(contentHolder.getView());

    // Refresh content
    new Handler().postDelayed(new ContentRefreshTask(this), 0);
  }

  @Override
  public final void onValueChanged(String errorMessage)
  {
    // errorView exists only after the wrapper has been built. Before that, only the base handler
    // runs.
    if (errorView != null)
    {
      errorView.setText(errorMessage);
      errorView.setVisibility(View.VISIBLE);
    }

    super.onValueChanged(errorMessage);
  }

  @Override
  public final void clearError()
  {
    if (errorView != null)
    {
      errorView.setText(null);
      errorView.setVisibility(View.GONE);
    }

    super.clearError();
  }
}
