/*
 * Extends TimePicker only to keep state saving from failing; each constructor passes straight to
 * the platform one.
 */
package de.allavan.uptrade.android.fahrinfo.view;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.TimePicker;

import app.storage.LogUtil;

public class FiTimePicker extends TimePicker {

  private final static String logTag = FiTimePicker.class.getSimpleName();
  
  public FiTimePicker( Context context, AttributeSet attrs, int defStyle ) {
    super( context, attrs, defStyle );
  }

  public FiTimePicker( Context context, AttributeSet attrs ) {
    super( context, attrs );
  }

  public FiTimePicker( Context context ) {
    super( context );
  }

  /**
   * Fängt eine NullPointerException beim Sichern des Zustands ab und liefert dann <code>null</code>.
   */
  @Override
  protected Parcelable onSaveInstanceState() {
    // Stays null when the platform call throws a NullPointerException, so after the warning is
    // logged no state is saved for this picker.
    Parcelable result = null;
    try
    {
      result = super.onSaveInstanceState();
    }
    catch ( NullPointerException ignore)
    {
      LogUtil.warn( logTag, ignore);
    }
    return result;
  }
  
}
