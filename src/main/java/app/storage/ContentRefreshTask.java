/*
 * Runnable posted by CustomDialogField.showDialog to refresh the field's dialog content
 * afterwards.
 */
package app.storage;

final class ContentRefreshTask implements Runnable
{
  private CustomDialogField dialog;

  ContentRefreshTask(CustomDialogField dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public final void run()
  {
    dialog.contentHolder.refresh();
  }
}
