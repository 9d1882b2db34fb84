/*
 * Starts the camera preview once both a camera and a surface exist, whichever arrives second.
 * attach stores the camera and starts the preview only if the surface is ready, and surfaceCreated
 * re-runs attach with the stored camera. surfaceDestroyed clears the ready flag, so a later attach
 * waits for the next surface.
 */
package com.brivimex.inspectoralbatros;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.io.IOException;

/** Shows the camera's preview on a SurfaceView, once its surface is there. */
public class SurfacePreviewStrategy implements PreviewStrategy, SurfaceHolder.Callback {
	private final SurfaceView widget;
	private Camera camera;
	private boolean surfaceReady = false;

	public SurfacePreviewStrategy(Context context) {
		widget = new SurfaceView(context);
		widget.getHolder().addCallback(this);
	}

	public void attach(Camera camera) throws IOException {
		this.camera = camera;
		if (surfaceReady) {
			camera.setPreviewDisplay(widget.getHolder());
			camera.startPreview();
		}
	}

	public void attach(MediaRecorder media) {
		// Gives a recorder this view's surface for its preview.
		media.setPreviewDisplay(widget.getHolder().getSurface());
	}

	public View getWidget() {
		return widget;
	}

	public void surfaceCreated(SurfaceHolder holder) {
		surfaceReady = true;
		if (camera != null) {
			try {
				attach(camera);
			} catch (IOException e) {
				Log.e("SurfacePreviewStrategy", "no preview", e);
			}
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceReady = false;
	}
}
