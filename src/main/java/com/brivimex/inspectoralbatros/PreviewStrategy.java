/*
 * Attaches a camera or media recorder to a preview and exposes the view that displays it.
 */
package com.brivimex.inspectoralbatros;

import android.hardware.Camera;
import android.media.MediaRecorder;
import android.view.View;

import java.io.IOException;

public interface PreviewStrategy {
	public void attach(Camera camera) throws IOException;
	public void attach(MediaRecorder media);
	public View getWidget();
}
