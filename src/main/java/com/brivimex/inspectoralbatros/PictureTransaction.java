package com.brivimex.inspectoralbatros;

/** One picture to take, and the host that saves it. */
public class PictureTransaction {
  /**
   * The host whose saveImage receives this picture's bytes.
   */
  final CameraHost host;

  public PictureTransaction(CameraHost host) {
    this.host = host;
  }
}
