package de.allavan.uptrade.android.fahrinfo.activity.maps;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import de.allavan.uptrade.android.core.NetworkUtils;
import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.allavan.uptrade.android.fahrinfo.foundation.fiMap;

import app.storage.MapCatalog;
import app.storage.PermissionUtils2;
import app.storage.ResourceManager;
import app.storage.TabbedFragment;

import java.util.List;

public class MapListFragment extends TabbedFragment implements
		AdapterView.OnItemClickListener
{
	public static final String TAG = MapListFragment.class.getSimpleName(); 

	/** The download task used to asynchronously start the download. */
	AsyncTask<fiMap, Void, fiMap> downloadTask;

	/** Adapter that generates list entries */
	MapListAdapter adapter; 

	/** Cancel dialog */
	private DialogInterface.OnCancelListener cancelListener = new CancelDownloadListener(this);

	/** List of plans */
	private List<fiMap> plans;

	/** View for listing Plans */
	private ListView view;

	/** Map downloading dialog */
	Dialog dlg;

	/**
	 * A map waiting for storage permission. The download starts from onRequestPermissionsResult.
	 */
	private fiMap pendingMap;

	/**
	 * A result that arrived while the fragment was not resumed. Null here means nothing is
	 * pending, so a failed download is not delivered later.
	 */
	fiMap deferredMap;

	
	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// request the list of available plans
		plans = (new MapCatalog()).getMaps();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState)
	{
		// create the main layout
		final View root = inflater.inflate(R.layout.fragment_maplist, container, false);
		adapter = new MapListAdapter(getActivity(), plans);
		view = (ListView) root.findViewById(R.id.list_plans);
		view.setAdapter(adapter);
		view.setOnItemClickListener(this);

		return root;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Cleared before delivery so one result is handled only once.
		if (null != deferredMap)
		{
			// deliver the download result that arrived while paused
			final fiMap map = deferredMap;
			deferredMap = null;
			onDownloadFinished(map);
		}
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
			final Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
			// 1 matches the request code set in openMap via setTargetFragment.
			case (1) :
				
				// Result code 2 from the map fragment shows the corrupt-map message and redraws
				// the rows.
				if (resultCode == 2)
				{
					new AlertDialog.Builder(getActivity())
							.setMessage(R.string.maps_corrupt_msg)
							.setNeutralButton(R.string.ok, null).show();
					
					adapter.notifyDataSetChanged();
				}

				break;

			default :
				break;
		}
	}

	@Override
	public final CharSequence getDefaultTitle()
	{
		return getText(R.string.tab_maps_title);		
	}

	@Override
	public void onItemClick(final AdapterView<?> a, final View v,
			final int position, final long id)
	{
		final Object item = a.getItemAtPosition(position);
		// Rows that are not maps are ignored.
		if (item instanceof fiMap)
		{
			final fiMap map = (fiMap) item;
			final ResourceManager resources = ResourceManager.getInstance();

			if (resources.isResourceAvailable(map.getMapManifestPath()))
			{
				// the map has been downloaded already, so just show it.		    
				openMap(map);
			}
			else
			{
				if (NetworkUtils.isNetworkAvailable(getActivity()))
				{
					// a network connection has been detected - try to download
					if (PermissionUtils2.requestStoragePermission(this))
					{
						startDownload(map);
					}
					else
					{
						// Permission was not granted yet. The request is answered in
						// onRequestPermissionsResult.
						pendingMap = map;
					}
				}
				else
				{
					// no network connection was detected
					Toast.makeText(getActivity(), R.string.Maps_NotOnline_toast,
							Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	private void openMap(final fiMap map)
	{
		final MapImageFragment mapFragment = new MapImageFragment(map);
		mapFragment.setTargetFragment(this, 1);
		addChildFragment(mapFragment);
	}

	/**
	 * Start downloading a map using the ResourceManager
	 * @param map The map to download
	 */
	private void startDownload(final fiMap map)
	{
		// Only one download runs at a time. A new click cancels the previous task.
		if (null != downloadTask)
		{
			downloadTask.cancel(true);
			downloadTask = null;
		}

		final Dialog dlg = new ProgressDialog(getActivity());

		// Download map.
		dlg.setTitle(getResources().getString(R.string.Maps_dialog_download_title));
		dlg.setCancelable(true);
		dlg.setOnCancelListener(cancelListener);

		((ProgressDialog) dlg).setProgressStyle(ProgressDialog.STYLE_SPINNER);

		// show in indeterminate stage
		((ProgressDialog) dlg).setIndeterminate(true);

		((ProgressDialog) dlg).setMessage(getString(R.string.Maps_dialog_download_text));

		// Kept in a field so the cancel listener, the task and onDownloadFinished can dismiss it.
		this.dlg = dlg;
		this.dlg.show();

		final ResourceManager resources = ResourceManager.getInstance();
		downloadTask = new MapDownloadTask(this, resources);

		// start the task
		downloadTask.execute(map);
	}

	/**
	 * map is null when the download failed. Availability is checked again before the map opens;
	 * otherwise a failure toast is shown.
	 */
	final void onDownloadFinished(final fiMap map)
	{
		if (null != dlg)
		{
			dlg.dismiss();
			dlg = null;
		}

		// see if we were able to get the file from the resource manager
		if (map != null
			&& ResourceManager.getInstance().isResourceAvailable(map.getMapManifestPath()))
		{
			// now that we know it's downloaded, update the view and display the map.
			adapter.notifyDataSetChanged();
			openMap(map);
		}
		else
		{
			Toast.makeText(getActivity(), R.string.Maps_DownloadFailed_toast,
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) 
	{
		switch (requestCode) 
		{
		    // Only request code 2222 is handled. Other codes go straight to super.
		    case 2222: 
		    {
		    	for(int i=0; i< permissions.length; i++)
		    	{
		    		String p = permissions[i];
		    		int r = grantResults[i];
		    		
		    		// Starts only if write-storage permission was granted and a map is waiting. A
		    		// denial leaves nothing started.
		    		if(p.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)
		    				&& r == PackageManager.PERMISSION_GRANTED
		    				&& pendingMap != null)
		    		{
		    			startDownload(pendingMap);
		    			// Leaves the loop only, so the download starts at most once per callback.
		    			break;
		    		}
		    	}
		    	break;
		    }
		}		
		super.onRequestPermissionsResult(requestCode, permissions,
				grantResults);
	}	
}
