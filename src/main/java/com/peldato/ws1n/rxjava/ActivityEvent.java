/*
 * Activity lifecycle stages that RxAppCompatActivity publishes so bindUntilEvent can stop streams
 * on them.
 */
package com.peldato.ws1n.rxjava;

public enum ActivityEvent {
  CREATE,
  START,
  RESUME,
  PAUSE,
  STOP,
  DESTROY
}
