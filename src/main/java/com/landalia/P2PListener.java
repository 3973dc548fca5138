package com.landalia;

import com.p2p.core.P2PInterface;

/**
 * The P2P layer's call and alarm listener; the camera module takes none of its callbacks.
 */
public class P2PListener implements P2PInterface.IP2P {
}
