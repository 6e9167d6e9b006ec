package de.allavan.uptrade.android.fahrinfo.activity.maps;

import android.content.DialogInterface;
import android.widget.Toast;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;

final class CancelDownloadListener implements DialogInterface.OnCancelListener
{
	/** The owning fragment */
	private MapListFragment fragment;

	/**  
	 * Construct the listener for the specific fragment
	 * @param fragment Reference to the fragment managing this listener
	 */
	CancelDownloadListener(final MapListFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onCancel(final DialogInterface dialog)
	{
		// cancel(true) stops onPostExecute from running. Clearing the field lets the next click
		// start a new task.
		if (null != fragment.downloadTask)
		{
			fragment.downloadTask.cancel(true);
			fragment.downloadTask = null;
		}
		
		Toast.makeText(fragment.getActivity(), R.string.Maps_dialog_download_canceled,
				Toast.LENGTH_LONG).show();
		
		fragment.adapter.notifyDataSetChanged();
    }
}
