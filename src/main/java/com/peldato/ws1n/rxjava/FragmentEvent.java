/*
 * Fragment lifecycle stages, view creation and destruction included, that RxFragment publishes for
 * bindUntilEvent.
 */
package com.peldato.ws1n.rxjava;

public enum FragmentEvent {
  CREATE,
  CREATE_VIEW,
  START,
  RESUME,
  PAUSE,
  STOP,
  DESTROY_VIEW,
  DESTROY,
  DETACH
}
