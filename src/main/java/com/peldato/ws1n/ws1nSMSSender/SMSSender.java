/*
 * Sends text messages on behalf of an activity and asks the user to confirm first. attemptSendSMS
 * shows a dialog whose positive button runs sendSMS, which checks its arguments and passes them to
 * SmsSendUtils.
 */
package com.peldato.ws1n.ws1nSMSSender;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.widget.Toast;

import com.peldato.ws1n.R;

/**
 * 通过发送短信的方式实现对wi-fi报警器的控制。
 */

public class SMSSender {
    /**
     * This is an Activity rather than any Context, because the confirmation dialog needs an
     * activity's window.
     */
    private Activity mContext;
    private Runnable mRunnable;

    public SMSSender(Activity context) {
        this.mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Null checks first: a null number or body shows a toast and nothing is sent. Empty strings
     * pass. The intent comes back in the sent-result broadcast.
     */
    public void sendSMS(String number, final String body, final Intent intent) {
        Log.e("ddd", "sendSMS");
        if (number == null) {
            Toast.makeText(mContext, mContext.getString(R.string.empty_phone), Toast.LENGTH_SHORT).show();
            return;
        }
        if (body == null) {
            Toast.makeText(mContext, mContext.getString(R.string.empty_body), Toast.LENGTH_SHORT).show();
            return;
        }
        SmsSendUtils.sendSmsWithBody(mContext, number, body, intent);
    }

    public void attemptSendSMS(final String number, final String body, final Intent intent) {
        // Cancel has no listener, so it only closes the dialog and nothing is sent; the arguments
        // are final so that the positive button's listener can use them later.
        new AlertDialog.Builder(mContext)
                .setMessage(mContext.getString(R.string.confirm_send_or_not))
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendSMS(number, body, intent);
                    }
                }).show();
    }

}
