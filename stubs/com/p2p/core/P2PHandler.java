// Stand-in for the P2P camera SDK's P2PHandler (the camera SDK is served by no registry here).
// p2pInit keeps the app's two listeners: the camera's answers reach the app through getSetting(),
// which a test or run uses to play the camera. Requests to the camera are kept in order.
package com.p2p.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class P2PHandler {
    private static final P2PHandler instance = new P2PHandler();
    private P2PInterface.IP2P p2pListener;
    private P2PInterface.ISetting settingListener;
    private final List<String> requests = new ArrayList<>();

    public static P2PHandler getInstance() {
        return instance;
    }

    public void p2pInit(Context context, P2PInterface.IP2P p2pListener, P2PInterface.ISetting settingListener) {
        this.p2pListener = p2pListener;
        this.settingListener = settingListener;
    }

    /** The listener that the camera's settings answers go to. */
    public P2PInterface.ISetting getSetting() {
        return settingListener;
    }

    /** Asks a camera for its settings; the camera answers through the settings listener. */
    public synchronized void getNpcSettings(String contactId, String password, int ip) {
        requests.add("getNpcSettings " + contactId);
    }

    /** What was asked of the cameras, oldest first. */
    public synchronized List<String> getRequests() {
        return new ArrayList<>(requests);
    }
}
