/*
 * Contract for a panel command: request map, reply check, order code, reset.
 */
package com.peldato.ws1n.protocol;

import java.util.concurrent.ConcurrentHashMap;

public interface CtdCommand {
    ConcurrentHashMap<String, Object> getSendMap();

    int receiveAndCheck(byte[][] datas);

    int getOrder();

    CtdCommand reset();
}
