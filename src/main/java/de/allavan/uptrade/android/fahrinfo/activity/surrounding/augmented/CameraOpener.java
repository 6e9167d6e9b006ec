/*
 * Runs on the UI thread, posted there by CameraOpenTask, and opens the camera with Camera.open(),
 * picks a preview size for the view's current width and height, and starts the preview on the
 * view's surface. It writes the camera, the supported sizes and the chosen size into fields of the
 * shared AugmentedRealityCameraView, which SurfaceCallback reads again when the surface changes.
 * Any failure is logged and swallowed, and a relayout is requested either way so the view can size
 * itself to the preview.
 */
package de.allavan.uptrade.android.fahrinfo.activity.surrounding.augmented;

import android.hardware.Camera;

import app.storage.DebugLog;

/**
 * Open the camera on the UI thread.
 *
 */
final class CameraOpener implements Runnable
{
  // ============================================================================
  //
  //               Public methods
  //
  // ============================================================================

  @Override
  public final void run()
  {
    // Try to open the camera and start the preview
    try
    {
      this.task.view.camera = Camera.open();

      Camera.Parameters p = this.task.view.camera.getParameters();

      this.task.view.supportedSizes = p.getSupportedPreviewSizes();
      this.task.view.previewSize = AugmentedRealityCameraView.chooseOptimalSize(this.task.view.supportedSizes, this.task.view.getWidth(),
        this.task.view.getHeight());
      // A null size leaves the camera's own preview size in place.
      if (this.task.view.previewSize != null) p.setPreviewSize(this.task.view.previewSize.width, this.task.view.previewSize.height);

      this.task.view.camera.setParameters(p);

      this.task.view.camera.setPreviewDisplay(this.task.view.surfaceView.getHolder());
      this.task.view.camera.startPreview();
    }
    catch (Throwable t) { DebugLog.logError(); }

    // Request a relayout of this view
    this.task.view.requestLayout();
  }


  
  // ============================================================================
  //
  //               Constructor
  //
  // ============================================================================
    
    
  CameraOpener(CameraOpenTask task)
  {
    super();
    
    this.task = task;
    }
    
  

  // ============================================================================
  //
  //               Defines and variables
  //
  // ============================================================================
  
  /**
   * Camera open task.
   */
  private CameraOpenTask task;
  }
