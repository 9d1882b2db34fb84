/*
 * Declares one method through which an implementer supplies a CameraHost.
 */
package com.brivimex.inspectoralbatros;

public interface CameraHostProvider {
  CameraHost getCameraHost();
}
