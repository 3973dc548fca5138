/*
 * Process-wide registry, created lazily on the first getInstance call, that passes a door open or
 * closed state to each registered DoorListener.
 */
package com.peldato.ws1n.utils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DoorListenerManager {
    public static DoorListenerManager listenerManager;
    /**
     * A copy-on-write list lets listeners register or unregister from inside notifyDoorState while
     * the broadcast in progress keeps iterating its snapshot.
     */
    private List<DoorListener> iListenerList = new CopyOnWriteArrayList<DoorListener>();

    public static DoorListenerManager getInstance() {
        if (listenerManager == null) {
            listenerManager = new DoorListenerManager();

        }
        return listenerManager;

    }

    /**
     * Duplicates are allowed, so a listener added twice is notified twice and needs two unregister
     * calls.
     */
    public void registerListener(DoorListener iImplement) {
        iListenerList.add(iImplement);
    }

    public void unRegisterListener(DoorListener iImplement) {
        if (iListenerList.contains(iImplement)) {
            iListenerList.remove(iImplement);
        }
    }

    public void sendBroadCast(boolean open) {
        for (DoorListener listener : iListenerList) {
            listener.notifyDoorState(open);
        }

    }
}
