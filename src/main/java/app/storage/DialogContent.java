/*
 * Contract for the body of a CustomDialogField's dialog: reading and setting its text, supplying
 * the view to embed, and a refresh hook.
 */
package app.storage;

import android.view.View;

@SuppressWarnings("ALL")
public interface DialogContent
{
  public abstract String getText();
  
  public abstract void setText(String newText);
  
  public abstract View getView();
  
  public abstract void refresh();      
}
