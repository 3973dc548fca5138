/*
 * Caches cameras in memory as Contact objects in one shared list. setState is the only method that
 * adds a camera. The other setters change only ids that are already cached and ignore unknown
 * ones. So a camera's type, defence or upgrade data is kept only after its online state has
 * arrived. All list access is synchronized on the single instance.
 */
package com.landalia.global;

import com.landalia.data.Contact;
import com.p2p.core.P2PHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The camera contact cache. A camera joins it when the camera server first reports its state.
 */
public class FList {
    private static final FList instance = new FList();
    private final List<Contact> contacts = new ArrayList<>();

    public static FList getInstance() {
        return instance;
    }

    /** The cached camera with this id, or null. */
    public synchronized Contact isContact(String contactId) {
        for (Contact c : contacts) {
            if (c.contactId.equals(contactId)) {
                return c;
            }
        }
        return null;
    }

    /**
     * Not synchronized itself; it relies on its only caller, setState, holding the lock. isContact
     * re-enters that same lock.
     */
    private Contact getOrAdd(String contactId) {
        Contact c = isContact(contactId);
        if (c == null) {
            c = new Contact(contactId);
            contacts.add(c);
        }
        return c;
    }

    public synchronized void setState(String contactId, int state) {
        getOrAdd(contactId).onLineState = state;
    }

    public synchronized void setType(String contactId, int type) {
        Contact c = isContact(contactId);
        if (c != null) c.contactType = type;
    }

    public synchronized void setSubType(String contactId, int subType) {
        Contact c = isContact(contactId);
        if (c != null) c.subType = subType;
    }

    public synchronized void setDefenceState(String contactId, int state) {
        Contact c = isContact(contactId);
        if (c != null) c.defenceState = state;
    }

    public synchronized void setUpdate(String contactId, int result, String curVersion, String upgVersion) {
        Contact c = isContact(contactId);
        if (c != null) {
            c.updateResult = result;
            c.curVersion = curVersion;
            c.upgVersion = upgVersion;
        }
    }

    /** Asks each online camera for its settings, which carry its defence state. */
    public void getDefenceState() {
        // Collects the online cameras under the lock and then sends the requests outside it. That
        // way a slow P2P call does not block the setters, and the list is not read while another
        // thread changes it.
        List<Contact> online = new ArrayList<>();
        synchronized (this) {
            for (Contact c : contacts) {
                // Only a state of exactly 1 counts; any other value is skipped.
                if (c.onLineState == 1) online.add(c);
            }
        }
        for (Contact c : online) {
            P2PHandler.getInstance().getNpcSettings(c.contactId, c.getPassword(), c.getDeviceIp());
        }
    }

    /** Online cameras first, then by id. */
    public synchronized void sort() {
        Collections.sort(contacts, new Comparator<Contact>() {
            @Override
            public int compare(Contact a, Contact b) {
                // A higher state sorts first. For a=1 and b=0 this returns -1, so a comes first.
                // Two cameras with equal states fall back to comparing ids as strings, so "10"
                // sorts before "9".
                if (a.onLineState != b.onLineState) return b.onLineState - a.onLineState;
                return a.contactId.compareTo(b.contactId);
            }
        });
    }
}
