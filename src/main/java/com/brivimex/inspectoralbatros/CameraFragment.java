/*
 * Connects a CameraView to the activity's lifecycle and host. setCameraView stores the view,
 * publishes it in CameraView.cv and gives it the activity's CameraHost, and the other calls
 * forward to that view. setCameraView must run before the fragment resumes, because onResume and
 * onPause use the stored view.
 */
package com.brivimex.inspectoralbatros;

import android.app.Fragment;
import android.content.pm.ActivityInfo;

/** A fragment around a CameraView: the camera is previewed while the fragment is resumed. */
public class CameraFragment extends Fragment {
  private CameraView cameraView;

  public void setCameraView(CameraView cameraView) {
    this.cameraView = cameraView;
    // Other code, including the tests, reaches the active view through this static field.
    CameraView.cv = cameraView;
    cameraView.setHost(getCameraHost());
  }

  /** The host of the activity, a CameraHostProvider. */
  public CameraHost getCameraHost() {
    // Throws ClassCastException if the activity does not implement CameraHostProvider.
    return ((CameraHostProvider) getActivity()).getCameraHost();
  }

  @Override
  public void onResume() {
    super.onResume();
    cameraView.onResume();
  }

  @Override
  public void onPause() {
    cameraView.onPause();
    super.onPause();
  }

  public void autoFocus() {
    cameraView.autoFocus();
  }

  public void takePicture() {
    takePicture(new PictureTransaction(getCameraHost()));
  }

  public void takePicture(PictureTransaction xact) {
    cameraView.takePicture(xact);
  }

  public CameraView.ZoomTransaction zoomTo(int level) {
    return cameraView.zoomTo(level);
  }

  public void lockToLandscape(boolean enable) {
    // Passing false hands the choice of orientation back to the system.
    getActivity().setRequestedOrientation(enable ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
  }
}
