// Stand-in for the P2P camera SDK's MediaPlayer (the camera SDK is served by no registry here):
// the table of each camera's P2P library version.
package com.p2p.core;

import java.util.HashMap;
import java.util.Map;

public class MediaPlayer {
    private static final Map<Integer, Short> libVersions = new HashMap<>();

    public static synchronized void setP2PLibVersion(int[] ids, short[] versions, int count) {
        for (int i = 0; i < count && i < ids.length && i < versions.length; i++) {
            libVersions.put(ids[i], versions[i]);
        }
    }
}
