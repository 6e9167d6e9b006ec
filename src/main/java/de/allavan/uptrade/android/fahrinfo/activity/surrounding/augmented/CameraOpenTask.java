package de.allavan.uptrade.android.fahrinfo.activity.surrounding.augmented;

import android.app.Activity;

import app.storage.DebugLog;

/**
 * A task to open the camera.
 *
 */
final class CameraOpenTask implements Runnable
{
  // ============================================================================
  //
  //               Public methods
  //
  // ============================================================================

  @Override
  public final void run()
  {
    
    // Waits 2 s on this background thread before scheduling the open. An interrupt is only logged
    // and the open still proceeds. If the view's context is not an Activity, nothing is scheduled
    // and the camera stays closed.
    try { Thread.sleep(2000); } catch (InterruptedException e) { DebugLog.logError(); }
    
    // Only an activity context can run code on the UI thread
    if (this.view.context instanceof Activity)
    {
      // Enqueue opening of camera on the UI thread
      ((Activity)this.view.context).runOnUiThread(new CameraOpener(this));
    }
  }


  
  // ============================================================================
  //
  //               Constructor
  //
  // ============================================================================
    
    
  CameraOpenTask(AugmentedRealityCameraView view)
  {
    super();
    
    this.view = view;
    }
    
  

  // ============================================================================
  //
  //               Defines and variables
  //
  // ============================================================================
  
  /**
   * Camera view.
   */
  final AugmentedRealityCameraView view;
  }
