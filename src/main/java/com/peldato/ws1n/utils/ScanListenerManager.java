/*
 * Process-wide registry, created lazily on the first getInstance call, that notifies each
 * registered ScanListener in registration order when sendBroadCast is called.
 */
package com.peldato.ws1n.utils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ScanListenerManager {
    public static ScanListenerManager listenerManager;
    /**
     * Copy-on-write storage lets a listener unregister itself during notifyScanState without
     * breaking the loop, which walks the snapshot taken when the loop started.
     */
    private List<ScanListener> iListenerList = new CopyOnWriteArrayList<ScanListener>();

    public static ScanListenerManager getInstance() {
        if (listenerManager == null) {
            listenerManager = new ScanListenerManager();

        }
        return listenerManager;

    }

    public void registerListener(ScanListener iImplement) {
        iListenerList.add(iImplement);
    }

    public void unRegisterListener(ScanListener iImplement) {
        if (iListenerList.contains(iImplement)) {
            iListenerList.remove(iImplement);
        }
    }

    public void sendBroadCast() {
        for (ScanListener listener : iListenerList) {
            listener.notifyScanState();
        }

    }
}
