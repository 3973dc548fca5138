package com.peldato.ws1n.utils;

/**
 * Receives the door open state sent through NewListenerManager.sendBroadCast.
 */
public interface DoorListener {
    void notifyDoorState(boolean open);
}
