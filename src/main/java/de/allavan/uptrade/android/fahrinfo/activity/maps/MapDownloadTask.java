package de.allavan.uptrade.android.fahrinfo.activity.maps;

import android.os.AsyncTask;

import de.allavan.uptrade.android.fahrinfo.foundation.ManifestResource;
import de.allavan.uptrade.android.fahrinfo.foundation.fiMap;

import app.storage.AdjustmentException;
import app.storage.LogUtil;
import app.storage.ResourceManager;

/**
 * Downloads a single map off the UI thread and hands the result, or null on failure, back to the
 * fragment.
 */
final class MapDownloadTask extends AsyncTask<fiMap, Void, fiMap>
{
	/**
	 * Reference to the view that uses the download task -
	 * the progress dialog is displayed over it. 
	 */
	private MapListFragment f;
	
	private final ResourceManager mapManager;

	@Override
	final protected fiMap doInBackground(fiMap...params)
	{
	    return downloadMap(params);
	}
	
	@Override
	protected final void onPostExecute(fiMap result)
	{
		// After cancel nothing is delivered; onCancelled dismisses the dialog instead.
		if(!isCancelled())
		{   				
			f.downloadTask = null;
			// Fragment UI calls need it resumed. Otherwise the result is parked in deferredMap for
			// onResume.
			if (f.isResumed())
			{
				f.onDownloadFinished(result);
				super.onPostExecute(result);
			}
			else
			{
				f.deferredMap = result;
			}
		}
	}		
	
    MapDownloadTask(MapListFragment listener, ResourceManager mapManager)
    {
    	super();
    	f = listener;
    	this.mapManager = mapManager;
    }
    
    /**
     * Download a map using the resource manager.
     * @param params A fiMap within an array, i.e. fiMap[]
     * @return The downloaded map, or null on failure
     */
	private fiMap downloadMap(final fiMap ... params)
	{
		// Only the first parameter is used. At least one map must be passed.
		final fiMap map = params[0];

    	try
    	{
    		final ManifestResource resource = mapManager.getEntry(map.getMapManifestPath()); 
    		 
    		// Use the resource manager to download the resource.
			mapManager.downloadEntry(resource, 1);
		}
		catch (AdjustmentException e)
		{
			LogUtil.warn(MapListFragment.TAG, e);
			// A null return is reported as a failed download by onDownloadFinished.
			return null;
		}
		
		return map;
	}
	
	@Override
	protected final void onCancelled()
	{
		// Runs on the UI thread after cancel(true) and dismisses the dialog started by
		// startDownload.
		if (null != f.dlg)
		{
			f.dlg.dismiss();
			f.dlg = null;
		}

		super.onCancelled();
	}
}
