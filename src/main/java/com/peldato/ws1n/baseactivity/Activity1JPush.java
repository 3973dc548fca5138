package com.peldato.ws1n.baseactivity;

/**
 * Push layer: the JPush registration id, which JPushReceiver saves under "pushID" when the
 * client registers.
 */
public class Activity1JPush extends Activity0Base {
    public static final String PushIDKey = "pushID";

    /**
     * Null until the push client has registered.
     */
    public String getPushID() {
        return restoreString(PushIDKey);
    }
}
