package com.brivimex.inspectoralbatros;

/** What the camera layer asks of the activity's host: what becomes of a taken picture. */
public interface CameraHost {
  /**
   * Called from the camera's JPEG callback, with the compressed picture bytes.
   */
  void saveImage(PictureTransaction xact, byte[] image);
}
