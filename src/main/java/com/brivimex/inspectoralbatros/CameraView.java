/*
 * Holds the preview widget and one lazily opened Camera. Every camera call goes through camera(),
 * which opens the camera when the field is null; onPause releases it and clears the field, so the
 * next call reopens it. A picture is taken either at once through takePicture or after a finished
 * focus when the static picturePending flag is set. Either way, the JPEG bytes go to the
 * transaction's CameraHost. Zoom changes are staged in a ZoomTransaction and applied only by go().
 */
package com.brivimex.inspectoralbatros;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import java.io.IOException;

/** The camera's preview and the calls on the camera; the camera opens on first use. */
public class CameraView extends FrameLayout {
  /** The view in use. */
  public static CameraView cv = null;
  /** When set, the next finished focus takes the picture. */
  public static boolean picturePending = false;
  private final PreviewStrategy preview;
  private CameraHost host;
  Camera camera = null;

  public CameraView(Context context, AttributeSet attrs) {
    super(context, attrs);
    preview = new SurfacePreviewStrategy(context);
    addView(preview.getWidget());
  }

  void setHost(CameraHost host) {
    this.host = host;
  }

  private Camera camera() {
    if (camera == null) camera = Camera.open();
    return camera;
  }

  public Camera.Parameters getParameters() {
    return camera().getParameters();
  }

  public void setParameters(Camera.Parameters params) {
    camera().setParameters(params);
  }

  void onResume() {
    try {
      // If the surface is not ready yet, attach only stores the camera, and the preview starts
      // when the surface is created.
      preview.attach(camera());
    } catch (IOException e) {
      Log.e("CameraView", "no preview", e);
    }
  }

  void onPause() {
    if (camera != null) {
      camera.stopPreview();
      camera.release();
      camera = null;
    }
  }

  void autoFocus() {
    camera().autoFocus(new Camera.AutoFocusCallback() {
      public void onAutoFocus(boolean success, Camera camera) {
        // The flag is cleared before shooting, so a later focus, such as one from a tap, does not
        // shoot again.
        if (picturePending) {
          picturePending = false;
          takePicture(new PictureTransaction(host));
        }
      }
    });
  }

  void takePicture(final PictureTransaction xact) {
    if (HSSCam.ringProgressDialog != null) HSSCam.ringProgressDialog.show();
    // Only the JPEG callback is given, so the shutter and raw steps deliver nothing.
    camera().takePicture(null, null, new Camera.PictureCallback() {
      public void onPictureTaken(byte[] data, Camera camera) {
        xact.host.saveImage(xact, data);
        if (HSSCam.ringProgressDialog != null) HSSCam.ringProgressDialog.dismiss();
      }
    });
  }

  ZoomTransaction zoomTo(int level) {
    return new ZoomTransaction(level);
  }

  /** Sets the zoom level, then runs what is to follow. */
  public class ZoomTransaction {
    private final int level;
    private Runnable onComplete = null;

    ZoomTransaction(int level) {
      this.level = level;
    }

    public ZoomTransaction onComplete(Runnable onComplete) {
      this.onComplete = onComplete;
      return this;
    }

    public void go() {
      // The current parameters are read back and rewritten, so only the zoom level changes.
      Camera.Parameters params = getParameters();
      params.setZoom(level);
      setParameters(params);
      if (onComplete != null) onComplete.run();
    }
  }
}
