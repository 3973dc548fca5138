package com.peldato.ws1n.ws1nSMSSender;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

/**
 * Sends the host's control texts through the phone's SmsManager.
 */
public class SmsSendUtils {
    /** The broadcast that tells whether a text went out; the extras of its intent come back with it. */
    public static final String ACTION_SMS_SENT = "com.peldato.ws1n.SMS_SENT";
    private static int requestCode;

    /**
     * The sent intent, when given, comes back as an ACTION_SMS_SENT broadcast with the send's
     * result code.
     */
    public static void sendSmsWithBody(Context context, String number, String body, Intent sent) {
        PendingIntent sentIntent = sent == null ? null : PendingIntent.getBroadcast(context, requestCode++,
                sent.setAction(ACTION_SMS_SENT).setPackage(context.getPackageName()),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        SmsManager.getDefault().sendTextMessage(number, null, body, sentIntent, null);
    }
}
