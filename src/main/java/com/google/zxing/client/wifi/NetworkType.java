/*
 * Maps a network type string from an intent to one of three security kinds.
 */
package com.google.zxing.client.wifi;

enum NetworkType {
  WEP,
  WPA,
  NO_PASSWORD;

  /**
   * Matching is exact and case-sensitive. null and "nopass" both give NO_PASSWORD, while an
   * unknown value such as "wpa" throws IllegalArgumentException carrying that string.
   */
  static NetworkType forIntentValue(String networkTypeString) {
    if (networkTypeString == null) {
      return NO_PASSWORD;
    } else if ("WPA".equals(networkTypeString)) {
      return WPA;
    } else if ("WEP".equals(networkTypeString)) {
      return WEP;
    } else if ("nopass".equals(networkTypeString)) {
      return NO_PASSWORD;
    }
    throw new IllegalArgumentException(networkTypeString);
  }
}
