package com.landalia.data;

/**
 * A message from the camera server.
 */
public class SysMessage {
    public String activeUser;
    public String msg;
    public String msg_time;
    public int msgState;
    public int msgType;
}
