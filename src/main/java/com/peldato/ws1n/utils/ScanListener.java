/*
 * Callback with no arguments, invoked once per registration each time
 * ScanListenerManager.sendBroadCast runs.
 */
package com.peldato.ws1n.utils;

public interface ScanListener {
    void notifyScanState();
}
