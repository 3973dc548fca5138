/*
 * Holds one camera's id together with its password, online, type, defence and upgrade fields; the
 * constructor sets only the id.
 */
package com.landalia.data;

/**
 * A camera as the camera server reports it.
 */
public class Contact {
    public String contactId;
    public String contactPassword;
    public int messageCount;
    public int onLineState;
    public int contactType;
    public int subType;
    public int defenceState;
    public int ipFlag;
    public int updateResult;
    public String curVersion;
    public String upgVersion;

    public Contact(String contactId) {
        this.contactId = contactId;
    }

    public String getPassword() {
        return contactPassword;
    }

    /**
     * Returns ipFlag, which FList passes as the device address argument of getNpcSettings.
     */
    public int getDeviceIp() {
        return ipFlag;
    }
}
