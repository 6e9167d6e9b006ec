package de.allavan.uptrade.android.fahrinfo.activity.maps;

import android.content.DialogInterface;
import android.widget.Toast;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;

final class CancelDownloadListener implements DialogInterface.OnCancelListener
{
	/** The owning fragment */
	private MapListFragment f;

	/**  
	 * Construct the listener for the specific fragment
	 * @param f Reference to the fragment managing this listener
	 */
	CancelDownloadListener(final MapListFragment f)
	{
		this.f = f;
	}

	@Override
	public final void onCancel(final DialogInterface dialog)
	{
		// cancel(true) stops onPostExecute from running. Clearing the field lets the next click
		// start a new task.
		if (null != f.downloadTask)
		{
			f.downloadTask.cancel(true);
			f.downloadTask = null;
		}
		
		Toast.makeText(f.getActivity(), R.string.Maps_dialog_download_canceled,
				Toast.LENGTH_LONG).show();
		
		f.adapter.notifyDataSetChanged();
    }
}
