package de.allavan.uptrade.android.fahrinfo.activity.surrounding.augmented;

import android.hardware.Camera;
import android.view.SurfaceHolder;

/**
 * Camera surface callback, used by the camera view to support 
 * the camera.
 *
 */
final class SurfaceCallback implements SurfaceHolder.Callback
{
  // ============================================================================
  //
  //               Public methods
  //
  // ============================================================================

  @Override
  public final void surfaceCreated(SurfaceHolder holder)
  { 
    // Open the camera on another thread so the UI remains responsive
    new Thread(new CameraOpenTask(this.view)).start();
  }
  

  
  /**
   * Does nothing until the opener has set the camera; the opener then picks a size from the view's
   * own dimensions.
   */
  @Override
  public final void surfaceChanged(SurfaceHolder holder, int format, int w, int h)
  {
    // Whenever the surface changes, ensure the preview is stopped, then start
    // again - to ensure it is properly displayed on the surface
    if (this.view.camera != null)
    {
      // A failing stop is ignored so the restart below is still attempted.
      try
      {
        this.view.camera.stopPreview();
      }
      catch (Exception t) { }

      // Any failure while reconfiguring is swallowed, which can leave the preview stopped.
      try
      {
        Camera.Parameters p = this.view.camera.getParameters();
        // Uses the new surface size against the sizes captured when the camera was opened.
        this.view.previewSize = AugmentedRealityCameraView.chooseOptimalSize(this.view.supportedSizes, w, h);
        if (this.view.previewSize != null) p.setPreviewSize(this.view.previewSize.width, this.view.previewSize.height);
      
        this.view.camera.setParameters(p);
        this.view.camera.startPreview();

        this.view.requestLayout();
      }
      catch (Exception t) { }
    }
  }

  

  @Override
  public final void surfaceDestroyed(SurfaceHolder holder)
  {
    this.view.releaseCamera();
  }


  
  // ============================================================================
  //
  //               Constructor
  //
  // ============================================================================
    
    
  SurfaceCallback(AugmentedRealityCameraView view)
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
   * The camera view.
   */
  private AugmentedRealityCameraView view;
  }
