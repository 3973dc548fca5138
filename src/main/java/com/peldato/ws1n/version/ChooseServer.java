/*
 * Lists the server choices and fixes the selected one as Czech.
 */
package com.peldato.ws1n.version;

public   enum ChooseServer {
    American,
    Chinese,
    Multiple,
    Czech;
    public final static ChooseServer server=ChooseServer.valueOf("Czech");
}
