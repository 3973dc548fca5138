// Stand-in for the JPush client's JPushMessageReceiver (the JPush SDK is served by no registry here):
// the receiver that the client's RECEIVE_MESSAGE broadcasts reach; the app's subclass adds nothing.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class JPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
