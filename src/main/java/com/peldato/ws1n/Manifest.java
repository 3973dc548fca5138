/*
 * Holds two permission names as string constants: a JPush message permission and the Android
 * camera permission.
 */
package com.peldato.ws1n;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.peldato.ws1n_czech.permission.JPUSH_MESSAGE";
    public static final String CAMERA = "android.permission.CAMERA";
  }
}
