package com.peldato.ws1n.utils;

/**
 * Receives the door open state sent through DoorListenerManager.sendBroadCast.
 */
public interface DoorListener {
    void notifyDoorState(boolean open);
}
